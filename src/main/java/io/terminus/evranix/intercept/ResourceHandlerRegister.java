/*
 * Keeps an ordered list of resource handlers and, for each request, lets the first one whose
 * matchRule accepts it build the WebResourceResponse. getInstance gives a shared instance, but the
 * public constructor also allows separate ones with their own lists.
 */
package io.terminus.evranix.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.common.collect.Lists;

import java.util.List;

public class ResourceHandlerRegister {

    private List<IResourceHandler> handlers;

    public ResourceHandlerRegister(){
        InitHandler();
    }

    private static ResourceHandlerRegister register;
    public static ResourceHandlerRegister getInstance(){
        if(register == null)
            register = new ResourceHandlerRegister();
        return register;
    }

    /**
     * Replaces the list, dropping every handler registered so far.
     */
    public void InitHandler(){
        handlers = Lists.newArrayList();
    }

    public WebResourceResponse dispatcher(WebView view,
                                          WebResourceRequest request){
        // Null means no handler matched or the matching handler returned null; handlers after the
        // first match are never consulted.
        WebResourceResponse response = null;
        for(IResourceHandler handler : handlers){
            if(handler.matchRule(request)){
                response = handler.shouldInterceptRequest(view, request);
                break;
            }
        }
        return response;
    }

    public void RegistHandler(IResourceHandler handler){
        handlers.add(handler);
    }

}
