/*
 * Overlays a loading, empty or error state by inflating one layout and toggling its spinner, icon,
 * message and action button. startLoading shows spinner and text only; showState swaps the spinner
 * for an optional icon and an optional button. A button tap asks the ReloadListener, and a true
 * answer switches straight back to loading.
 */
package com.pribevan.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 覆盖在列表上的加载 / 空页面 / 错误页面
 */
public class LoadingView extends FrameLayout {

    public interface ReloadListener {
        /**
         * @param v 被点击的按钮（TextView）
         * @return true 表示已开始重新加载，继续显示加载中
         */
        boolean reLoad(View v);
    }

    private final ProgressBar pbLoading;
    private final ImageView ivState;
    private final TextView tvState;
    private final TextView tvAction;
    private ReloadListener listener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xsb_view_loading_view, this, true);
        pbLoading = findViewById(R.id.pb_loading);
        ivState = findViewById(R.id.iv_loading_state);
        tvState = findViewById(R.id.tv_loading_text);
        tvAction = findViewById(R.id.tv_loading_action);
        tvAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, or on false, the tap changes nothing and the state page
                // stays.
                if (listener != null && listener.reLoad(v)) {
                    startLoading();
                }
            }
        });
    }

    public void setListener(ReloadListener l) {
        this.listener = l;
    }

    public void startLoading() {
        startLoading(getContext().getString(R.string.xsb_view_loading));
    }

    public void startLoading(String text) {
        // Also hides any icon and button left over from an earlier showState.
        setVisibility(VISIBLE);
        pbLoading.setVisibility(VISIBLE);
        ivState.setVisibility(GONE);
        tvAction.setVisibility(GONE);
        tvState.setText(text);
    }

    public void stopLoading() {
        // Hides the whole view; children keep their visibilities until the next startLoading or
        // showState resets them.
        setVisibility(GONE);
    }

    /**
     * 显示空页面或错误页面：图标（0 为无）、文字、按钮文字（空则不显示按钮）
     */
    public void showState(@DrawableRes int iconRes, String text, String actionText) {
        setVisibility(VISIBLE);
        pbLoading.setVisibility(GONE);
        // 0 means no icon: the image view is hidden and its old drawable left in place.
        ivState.setVisibility(iconRes == 0 ? GONE : VISIBLE);
        if (iconRes != 0) {
            ivState.setImageResource(iconRes);
        }
        tvState.setText(text);
        // Null or empty actionText hides the button, so no reload can be triggered.
        tvAction.setVisibility(TextUtils.isEmpty(actionText) ? GONE : VISIBLE);
        tvAction.setText(actionText);
    }
}
