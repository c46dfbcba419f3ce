/*
 * Decides whether a WebView URL load is handled by app code. Handlers are checked in registration
 * order, and the first whose matchRule accepts the URL decides the result. The single instance
 * starts with the phone handler, so tel: URLs are always caught before any handler added later.
 */
package io.terminus.evranix.intercept;

import android.content.Context;
import android.webkit.WebView;

import com.google.common.collect.Lists;

import io.terminus.evranix.intercept.impl.PhoneUrlOverrideHandler;

import java.util.List;

/**
 * Register the handlers which you wanner
 */
public class UrlOverrideHandlerRegister {

    private UrlOverrideHandlerRegister(){
        Init();
    }

    private static UrlOverrideHandlerRegister urlOverrideHandlerRegister;
    public static UrlOverrideHandlerRegister getInstance(){
        if(urlOverrideHandlerRegister == null)
            urlOverrideHandlerRegister = new UrlOverrideHandlerRegister();
        return urlOverrideHandlerRegister;
    }

    /**
     * List order is matching priority; the same handler may be added more than once.
     */
    private List<AbstractUrlOverrideHandler> handlers = Lists.newArrayList();

    private void Init(){
        //注册手机样式的Handler
        handlers.add(new PhoneUrlOverrideHandler());
    }

    public void InitHandler(){

    }

    /**
     * dispatcher the matchRule's request
     */
    public boolean dispatcher(Context mContext, WebView webview, String url){
        // False when no handler matches; for example, an https URL with only the phone handler
        // registered gives false.
        boolean shouldOverrideUrlLoading = false;
        for(AbstractUrlOverrideHandler handler : handlers){
            if(handler.matchRule(webview, url)){
                shouldOverrideUrlLoading = handler.shouldOverrideUrlLoading(mContext, webview, url);
                break;
            }
        }
        return shouldOverrideUrlLoading;
    }

    /**
     * Register handler
     * @param handler the handler you want
     */
    public void RegisterHandler(AbstractUrlOverrideHandler handler){
        // Null is rejected here so dispatcher never calls matchRule on a null entry.
        if(handler != null)
            handlers.add(handler);
        else
            throw new NullPointerException("handler is null");
    }

}
