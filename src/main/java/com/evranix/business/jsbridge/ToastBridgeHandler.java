/*
 * Implements the toast bridge call: the JSON string sent from the page is parsed with Gson into a
 * ToastModel and shown through ToastUtil on the fragment's activity. No reply is sent through the
 * callback.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.views.AlertToast.ToastUtil;
import com.evranix.views.AlertToast.model.ToastModel;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

public class ToastBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "toast";
    private static final int HANDLER_REQUEST_ID_TOAST = 20;

    public ToastBridgeHandler() {
        setId(HANDLER_REQUEST_ID_TOAST);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String data, Fragment fragment, CallBackFunction callBackFunction) {

        ToastModel toastModel = getToast(data);
        ToastUtil.show(fragment.getActivity(), toastModel);

    }

    @Override
    public void resultExecute(WebViewFragment webViewFragment, Intent data, CallBackFunction callBackFunction) {

    }

    /**
     * A new Gson is built on each call. JSON keys fill ToastModel fields only where the names
     * match, and unknown keys are ignored.
     */
    private ToastModel getToast(String data) {
        return new Gson().fromJson(data, ToastModel.class);
    }

}
