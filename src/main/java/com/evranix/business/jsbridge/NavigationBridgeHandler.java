/*
 * Lets a page restyle the native navigation bar. The JSON param becomes a NavigationStyle, which
 * is posted on the default EventBus inside a NavigationEvent for whichever subscriber draws the
 * bar. No response is sent back to the page.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.views.Event.NavigationEvent;
import com.evranix.views.navigation.model.NavigationStyle;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置导航栏样式
 */
public class NavigationBridgeHandler extends AbstractBridgeHandler {

    private static final int HANDLER_REQUEST_ID_NAVIGATION = 18;
    private static final String HANDLER_NAME = "navigation";

    public NavigationBridgeHandler() {
        setId(HANDLER_REQUEST_ID_NAVIGATION);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param , final Fragment fragment, final CallBackFunction callBackFunction) {
        NavigationStyle navigationStyle = parseParams(param);
        EventBus.getDefault().post(new NavigationEvent("",navigationStyle));
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }

    private NavigationStyle parseParams(String param) {
        return new Gson().fromJson(param, NavigationStyle.class);
    }
}
