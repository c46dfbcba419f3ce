package io.terminus.evranix.container.WebViewEvent;

import android.webkit.WebView;

import java.util.Map;

public interface WebViewEventHandler {

    /**
     * set webviewEvent Params
     */
    void setParams(Map<String, Object> params);

    /**
     * Runs after setParams; the manager returns this result unchanged.
     */
    boolean onProcess(WebView webView);

    /**
     * get Current WebViewEvent Enum
     */
    public WebViewEventEnum getEventType();
}
