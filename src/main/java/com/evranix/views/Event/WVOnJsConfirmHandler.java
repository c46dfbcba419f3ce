/*
 * Answers a page's JavaScript confirm() with this module's AlertDialog. It shows the event's
 * message with a left "确定" button that confirms the pending JsResult and a right "取消" button that
 * cancels it. The handler always reports the event as handled.
 */
package com.evranix.views.Event;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.evranix.views.AlertToast.AlertDialog;
import com.evranix.views.AlertToast.AlertDialogBtnClickListener;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;

import java.util.Map;

public class WVOnJsConfirmHandler implements WebViewEventHandler {
    private String url;
    private String message;
    private JsResult result;

    @Override
    public void setParams(Map<String, Object> params) {
        url = (String)params.get("url");
        message = (String)params.get("message");
        // The key is the exact string "JsResult"; the page's confirm() call waits until this
        // result is confirmed or cancelled.
        result = (JsResult)params.get("JsResult");
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_JS_CONFIRM;
    }

    @Override
    public boolean onProcess(WebView view) {
        // No title is set, so the dialog's title view is hidden; create() also shows the dialog,
        // so nothing more is needed here.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setLeftButton("确定")
                .setRightButton("取消")
                .setOnButtonClickListener(new AlertDialogBtnClickListener() {
                    @Override
		            public void LeftBtnClick(String btnText) {
                        result.confirm();
                    }

                    @Override
		            public void RightBtnClick(String btnText) {
                        result.cancel();
                    }
                }).create();

        return true;
    }


}
