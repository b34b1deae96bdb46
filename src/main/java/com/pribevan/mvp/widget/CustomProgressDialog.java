/*
 * A loading dialog that ProgressDialogUtils creates once per screen and then reuses. setMessage
 * shows or hides the text line, and setCenter moves the window to the centre or the bottom centre.
 * Touches outside do not close it.
 */
package com.pribevan.mvp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pribevan.mvp.R;

/**
 * A small loading dialog: a spinner with a message, in the middle of the screen or near its
 * bottom.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView tv_message;

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.custom_progress_dialog);
        tv_message = findViewById(R.id.tv_progressMessage);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
        // A null or empty message hides the line so that only the spinner shows.
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setCenter(boolean isCenter) {
        if (getWindow() != null) {
            getWindow().setGravity(isCenter ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }
}
