package com.pribevan.mvp.utils;

import android.app.Activity;

import com.pribevan.mvp.widget.CustomProgressDialog;
import com.pribevan.mvp.widget.MySlidingPaneLayout;
import com.pribevan.mvp.widget.TitleView;

/**
 * Shows, hides and releases the screens' progress dialog and releases their views' listeners.
 */
public class ProgressDialogUtils {

    /**
     * Reuses the given dialog when there is one, sets its text and shows it unless the activity
     * is finishing; returns the dialog to keep.
     */
    public static CustomProgressDialog showProgressDialog(Activity ctx, CustomProgressDialog reuse, String content, boolean isCenter) {
        if (ctx == null) {
            return reuse;
        }
        CustomProgressDialog dialog = reuse != null ? reuse : new CustomProgressDialog(ctx);
        dialog.setMessage(content);
        dialog.setCenter(isCenter);
        if (!ctx.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void disProgressDialog(CustomProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void destroyDialog(CustomProgressDialog dialog) {
        if (dialog != null) {
            disProgressDialog(dialog);
            dialog.setOnDismissListener(null);
            dialog.setOnCancelListener(null);
        }
    }

    public static void destroyView(MySlidingPaneLayout pane, TitleView titleView) {
        if (pane != null) {
            pane.setListener(null);
        }
        if (titleView != null) {
            titleView.setOnLeftClickListener(null);
            titleView.setOnRightClickListener(null);
        }
    }
}
