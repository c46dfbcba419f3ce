/*
 * Callback with one method for each of the two dialog buttons, left and right.
 */
package com.evranix.views.AlertToast;

/**
 * AlertDialog按钮点击回调，参数为所点按钮的文字
 */
public interface AlertDialogBtnClickListener {

    void LeftBtnClick(String btnText);

    void RightBtnClick(String btnText);
}
