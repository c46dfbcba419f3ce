/*
 * Routes a WebView event to the one handler registered for its type. addHandler binds a handler to
 * a type once, and dispater hands that handler the call's params before running onProcess, then
 * returns its result. Each manager from createNewManager keeps its own map, so handlers are not
 * shared between managers.
 */
package io.terminus.evranix.container.WebViewEvent;

import android.webkit.WebView;

import com.google.common.collect.Maps;

import java.util.Map;

public class WebViewEventManager {

    private WebViewEventManager(){
        Init();
    }

    public static WebViewEventManager createNewManager(){
        return new WebViewEventManager();
    }

    private Map<WebViewEventEnum, WebViewEventHandler> mHandlers = Maps.newHashMap();

    private void Init(){
        mHandlers = Maps.newHashMap();

    }

    /**
     * Rejects null arguments and a second handler for a type already present, so a registered
     * handler can never be replaced.
     */
    public void addHandler(WebViewEventEnum type, WebViewEventHandler handler){
        if(type == null || handler == null)
            throw new IllegalArgumentException("parameter is null");
        if(mHandlers.containsKey(type))
            throw new IllegalArgumentException(String.format("webViewEvent handle '%s' exists", type.code));
        mHandlers.put(type, handler);
    }



    /**
     * Returns false when the type is null or has no handler; setParams runs before onProcess so
     * the handler works on this call's params.
     */
    public boolean dispater(WebViewEventEnum type, Map<String, Object> params, WebView view){
        boolean result = false;
        if(mHandlers != null){
            if(type != null && mHandlers.containsKey(type)){
                WebViewEventHandler handler = mHandlers.get(type);
                handler.setParams(params);
                result = handler.onProcess(view);
            }
        }
        return result;
    }
}
