/*
 * A progress dialog that can only be built through show. That method sets the title and message,
 * displays the dialog and returns it, so the caller can dismiss it.
 */
package com.evranix.business.pay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 获取支付数据时显示的加载框
 */
public class PayProgressDialog extends ProgressDialog {

    private PayProgressDialog(Context context) {
        super(context);
    }

    public static PayProgressDialog show(Context context, CharSequence title, CharSequence message) {
        PayProgressDialog dialog = new PayProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
}
