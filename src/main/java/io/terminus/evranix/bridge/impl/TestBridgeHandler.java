/*
 * Test bridge handler with id 10 that logs the page's data and answers at once with a fixed map;
 * it starts no activity, so its result step does nothing.
 */
package io.terminus.evranix.bridge.impl;

import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

import com.google.common.collect.ImmutableMap;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

/**
 * 测试用bridge handler，返回固定的响应
 */
public class TestBridgeHandler extends AbstractBridgeHandler {
    private static final int HANDLER_REQUEST_ID_TEST = 10;
    private static final String HANDLER_NAME = "testHandler";

    public TestBridgeHandler() {
        setId(HANDLER_REQUEST_ID_TEST);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String data, Fragment fragment, CallBackFunction callBackFunction) {
        Log.w("test", "receive test handler data:" +data);
        // Replies synchronously, before the register stores the callback on this handler.
        callBackFunction.onCallBack(new CallBackResponse<>(ImmutableMap.of("response", "response from native")));
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent intent, CallBackFunction callBackFunction) {
    }

}
