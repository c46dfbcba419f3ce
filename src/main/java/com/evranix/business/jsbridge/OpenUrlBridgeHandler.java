/*
 * Opens a URL from the page in a new NormalActivity, passed as the "openUrl" extra, with a
 * slide-in-from-left entry animation. No callback is sent and no activity result is awaited.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.business.R;
import com.evranix.views.NormalActivity;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

/**
 * 打开链接bridge消息处理
 */
public class OpenUrlBridgeHandler extends AbstractBridgeHandler {

    private static final int HANDLER_REQUEST_ID_OPEN_URL = 20;
    private static final String HANDLER_NAME = "openURL";

    public OpenUrlBridgeHandler() {
        setId(HANDLER_REQUEST_ID_OPEN_URL);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(final String param , final Fragment fragment, final CallBackFunction callBackFunction) {
        final Params p = getParams(param);
        Intent intent = new Intent(fragment.getActivity(), NormalActivity.class);
        intent.putExtra("openUrl", p.getUrl());
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.activity_slide_in_from_left, 0);
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }

    public Params getParams(String params){
        return new Gson().fromJson(params, Params.class);
    }

    /**
     * Gson fills url by field name. A missing key leaves it null, and that null is then put into
     * the extra.
     */
    public class Params{
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
