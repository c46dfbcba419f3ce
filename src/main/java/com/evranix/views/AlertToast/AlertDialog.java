/*
 * Shows a two-button modal dialog with an optional title and message, inflated from
 * default_alert_dialog and themed with R.style.Dialog. The Builder collects text and a click
 * listener. Its create() pushes them into a fresh dialog through the dialog's setters and shows it
 * at once. A press on either button passes that button's current label to the listener, if one is
 * set, and then always dismisses the dialog.
 */
package com.evranix.views.AlertToast;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evranix.views.R;

public class AlertDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView MessageView;
    private TextView LeftBtn;
    private TextView RightBtn;
    /**
     * Receives button presses; when it is null, a press only dismisses the dialog.
     */
    private AlertDialogBtnClickListener mBtnClickListener;

    public AlertDialog(Context context) {
        super(context, R.style.Dialog);
        Init();
    }

    /**
     * Called from the constructor, so the four views are looked up and wired before any setter
     * runs; the setters would otherwise touch null fields. A touch outside the dialog does not
     * close it.
     */
    private void Init() {
        setContentView(R.layout.default_alert_dialog);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.AlertTitle);
        MessageView = findViewById(R.id.AlertMessage);
        LeftBtn = findViewById(R.id.AlertLeftBtn);
        RightBtn = findViewById(R.id.AlertRightBtn);
        LeftBtn.setOnClickListener(this);
        RightBtn.setOnClickListener(this);
    }

    /**
     * A null or empty title hides the title view rather than leaving a blank row, and any other
     * text is shown; setMessage follows the same rule.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            MessageView.setText(message);
            MessageView.setVisibility(View.VISIBLE);
        } else {
            MessageView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is set as given with no change to visibility, so the button stays shown whatever
     * its label.
     */
    public void setLeftButton(String leftBtnText) {
        LeftBtn.setText(leftBtnText);
    }

    public void setRightButton(String rightBtnText) {
        RightBtn.setText(rightBtnText);
    }

    public void setButtonClickListener(AlertDialogBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * Both buttons share this handler and are told apart by view id. The label passed on is read
     * from the button at press time, so it reflects the last setLeftButton or setRightButton call.
     */
    @Override
    public void onClick(View v) {
        if (mBtnClickListener == null) {
            this.dismiss();
        } else {
            if (v.getId() == R.id.AlertLeftBtn) {
                mBtnClickListener.LeftBtnClick(LeftBtn.getText().toString());
            } else if (v.getId() == R.id.AlertRightBtn) {
                mBtnClickListener.RightBtnClick(RightBtn.getText().toString());
            }
            // Dismissal comes after the callback, so the listener runs while the dialog is still
            // showing.
            this.dismiss();
        }
    }

    /**
     * Holds values until create(); fields left unset stay null, which hides the title or message
     * in the built dialog.
     */
    public static class Builder {

        private Context mContext;
        private String title;
        private String message;
        private String leftBtnText;
        private String rightBtnText;
        private AlertDialogBtnClickListener listener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButton(String leftButton) {
            this.leftBtnText = leftButton;
            return this;
        }

        public Builder setRightButton(String rightButton) {
            this.rightBtnText = rightButton;
            return this;
        }

        public Builder setOnButtonClickListener(AlertDialogBtnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds and shows a new dialog, so calling it twice shows two dialogs. Example:
         * a builder given only a message and two labels yields a dialog with its title hidden.
         */
        public AlertDialog create() {
            AlertDialog alertDialog = new AlertDialog(mContext);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setLeftButton(leftBtnText);
            alertDialog.setRightButton(rightBtnText);
            alertDialog.setButtonClickListener(listener);
            alertDialog.show();
            return alertDialog;
        }

    }

}
