/*
 * Builds centered dialogs without a title bar, either empty for a caller's layout or as a confirm
 * box with title, optional content and two buttons. Both buttons route through onButton, which
 * passes the choice to the OnDialogClickListener if set and otherwise dismisses. The setters and
 * show(boolean) return the dialog so calls can chain.
 */
package com.pribevan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pribevan.view.R;

/**
 * 居中对话框：确认框（标题、内容、取消、确认）或自定义内容
 */
public class XSBDialog extends Dialog {

    public interface OnDialogClickListener {
        void onClick(XSBDialog dialog, boolean confirm);
    }

    private OnDialogClickListener listener;

    /**
     * Instances come only from createDialog. The no-title feature is requested before any content
     * is set, as Android requires.
     */
    private XSBDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static XSBDialog createDialog(Context ctx) {
        return new XSBDialog(ctx);
    }

    /**
     * @param content 为 null 时不显示内容行
     */
    public static XSBDialog createDialog(Context ctx, String title, String content, String cancelText, String confirmText) {
        final XSBDialog dialog = new XSBDialog(ctx);
        dialog.setContentView(R.layout.xsb_view_dialog_confirm);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        TextView tvContent = dialog.findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
        // Hidden for empty text as well as null.
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        TextView tvCancel = dialog.findViewById(R.id.tv_dialog_cancel);
        tvCancel.setText(cancelText);
        TextView tvConfirm = dialog.findViewById(R.id.tv_dialog_confirm);
        tvConfirm.setText(confirmText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onButton(false);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onButton(true);
            }
        });
        return dialog;
    }

    /**
     * With a listener, closing is left to it: a confirm tap calls onClick(dialog, true) and the
     * dialog stays open unless the listener dismisses it.
     */
    private void onButton(boolean confirm) {
        if (listener != null) {
            listener.onClick(this, confirm);
        } else {
            dismiss();
        }
    }

    /**
     * Replaces the content; the confirm buttons exist only in the confirm layout, so this suits
     * the plain createDialog(ctx).
     */
    public XSBDialog setContentLayout(@LayoutRes int layout) {
        setContentView(layout);
        return this;
    }

    public XSBDialog setOnDialogClickListener(OnDialogClickListener l) {
        this.listener = l;
        return this;
    }

    /**
     * @param cancelOnTouchOutside 点击外部是否关闭
     */
    public XSBDialog show(boolean cancelOnTouchOutside) {
        // Applied before showing.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        show();
        return this;
    }
}
