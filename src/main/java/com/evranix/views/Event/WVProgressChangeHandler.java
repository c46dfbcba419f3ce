/*
 * Forwards the WebView's loading progress to the navigation view's progress display.
 */
package com.evranix.views.Event;

import android.webkit.WebView;

import com.evranix.views.navigation.INavigationView;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;

import java.util.Map;

public class WVProgressChangeHandler implements WebViewEventHandler {
    int newProgress;
    private INavigationView NView;

    @Override
    public void setParams(Map<String, Object> params) {
        // The "newProgress" value must be an Integer; the cast unboxes it.
        newProgress = (int)params.get("newProgress");
    }

    public void setNavigationView(INavigationView nv){
        NView = nv;
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_PROGRESS_CHANGED;
    }

    @Override
    public boolean onProcess(WebView view) {
        // Without an injected navigation view, the progress value is dropped.
        if (NView != null) {
            NView.setProgress(newProgress);
        }
        return false;
    }
}
