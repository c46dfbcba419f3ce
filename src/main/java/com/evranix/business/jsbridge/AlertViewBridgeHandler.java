/*
 * Shows a native two-button alert described by a JSON param and reports the tapped button back to
 * the page. Both buttons send the same response shape, {"clickButtonName": title}, so the page can
 * tell them apart only by title.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.evranix.views.AlertToast.AlertDialog;
import com.evranix.views.AlertToast.AlertDialogBtnClickListener;
import com.evranix.views.AlertToast.model.AlertModel;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import java.util.Map;

/**
 * 弹窗bridge消息处理
 */
public class AlertViewBridgeHandler extends AbstractBridgeHandler {

    /**
     * Request id 19; this handler never starts an activity, so the id is only its registry
     * identity.
     */
    private static final int HANDLER_REQUEST_ID_ALERT = 19;
    private static final String HANDLER_NAME = "alertView";

    public AlertViewBridgeHandler() {
        setId(HANDLER_REQUEST_ID_ALERT);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param , Fragment fragment, final CallBackFunction callBackFunction) {
        final AlertModel model = getAlert(param);
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(model.getTitle())
                .setMessage(model.getMessage())
                .setLeftButton(model.getLeftButtonTitle())
                .setRightButton(model.getRightButtonTitle())
                .setOnButtonClickListener(new AlertDialogBtnClickListener() {

                    @Override
                    public void LeftBtnClick(String btnTitle) {
                        callBackFunction.onCallBack(new CallBackResponse<Map<String, Object>>(ImmutableMap.of("clickButtonName", btnTitle)));
                    }

                    @Override
                    public void RightBtnClick(String btnTitle) {
                        callBackFunction.onCallBack(new CallBackResponse<Map<String, Object>>(ImmutableMap.of("clickButtonName", btnTitle)));
                    }
                })
                .create();
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }

    /**
     * Gson maps JSON keys onto AlertModel fields by name and ignores keys it does not know.
     */
    private AlertModel getAlert(String param){
        return new Gson().fromJson(param, AlertModel.class);
    }
}
