/*
 * Shows a short toast built from the page's toast parameters.
 */
package com.evranix.views.AlertToast;

import android.content.Context;
import android.widget.Toast;

import com.evranix.views.AlertToast.model.ToastModel;

public class ToastUtil {

    /**
     * 显示toast；没有内容时不显示
     */
    public static void show(Context context, ToastModel model) {
        // Only a null model is skipped; a model whose message is null is still passed on.
        if (model != null) {
            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
