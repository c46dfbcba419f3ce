/*
 * Lets a page stop its host's page-loading animation and always acknowledges with an empty-string
 * response, whether or not anything was stopped.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

/**
 * 停止页面加载动画bridge消息处理
 */
public class PagerLoadingAnimStopBridgeHandler extends AbstractBridgeHandler {

    private static final int HANDLER_REQUEST_ID_STOP_LOADING_ANIMATION = 16;
    private static final String HANDLER_NAME = "stopLoadingAnimation";

    public PagerLoadingAnimStopBridgeHandler() {
        setId(HANDLER_REQUEST_ID_STOP_LOADING_ANIMATION);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param , Fragment fragment, CallBackFunction callBackFunction) {
        // Only a WebViewFragment host has a loading animation, and it stops only when
        // EvranixConfig enables this handler.
        if(fragment instanceof WebViewFragment) {
            if(EvranixConfig.getPageLoadingAnimationStopHandler()) {
                ((WebViewFragment) fragment).stopPagerLoadingAnimation();
            }
        }
        // The response is sent in every case, including non-WebViewFragment hosts and a disabled
        // stop handler, so the page's callback is never left waiting.
        callBackFunction.onCallBack(new CallBackResponse<String>(""));
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }
}
