/*
 * Shows toasts with a custom view in two styles: a rounded message at the default position, or a
 * full-width banner at the top of the screen with its own window animation. Every public method
 * goes through showToast, passing either text, which is placed in a shared inflated layout, or a
 * view that is ready to show. showSplitToast fills a two-text layout and shows it as a banner.
 */
package com.pribevan.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevan.view.R;

import java.lang.reflect.Field;

public class ToastUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void showToast(Context context, CharSequence text, boolean noLimitWidth, View content_view) {
        // Nothing is shown when there is neither a view nor text.
        if (content_view == null && text == null) return;
        View layout = content_view;
        // A supplied view is used as it is, so its background, text and width are not changed.
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = inflater.inflate(R.layout.xsb_view_layout_toast, null);
            layout.setBackgroundResource(noLimitWidth ? R.drawable.xsb_view_bg_toast_rect : R.drawable.xsb_view_bg_toast_corner);
            TextView textView = layout.findViewById(R.id.rtv_showText);
            textView.setText(text);
            if (noLimitWidth) {
                // Text is stretched to the screen width for a banner, which assumes the text
                // view's parent is a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                params.width = DisplayUtil.getScreenWidth(context);
                textView.setLayoutParams(params);
            }
        }

        Toast toast = new Toast(context);
        if (noLimitWidth) {
            // Only a banner is moved to the top; the rounded style keeps the system's default
            // position.
            toast.setGravity(Gravity.TOP, 0, 0);
        }
        toast.setView(layout);
        // Both styles last for the short duration; the "long" in the public names selects the
        // banner style, not a longer display.
        toast.setDuration(Toast.LENGTH_SHORT);
        // Lets the toast view lay out as though the status bar were hidden.
        toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (noLimitWidth) {
            // 通过反射替换toast的窗口动画
            try {
                // Reads the private mTN field and its mParams window parameters to set the banner
                // animation. If any step fails, the exception is printed and the toast is still
                // shown with the default animation.
                Field mTN = toast.getClass().getDeclaredField("mTN");
                mTN.setAccessible(true);
                Object mTNObj = mTN.get(toast);
                Field mParams = mTNObj.getClass().getDeclaredField("mParams");
                mParams.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams.get(mTNObj);
                params.windowAnimations = R.style.XSB_VIEW_Toast;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toast.show();
    }

    /**
     * 顶部通栏消息
     */
    public static void showLongToast(Context context, CharSequence text) {
        showToast(context, text, true, null);
    }

    /**
     * 普通消息
     */
    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, false, null);
    }

    /**
     * 顶部通栏显示自定义视图
     */
    public static void showLongToast(Context context, View view) {
        showToast(context, null, true, view);
    }

    /**
     * 普通方式显示自定义视图
     */
    public static void showShortToast(Context context, View view) {
        showToast(context, null, false, view);
    }


    /**
     * 显示左右两段文字的toast
     */
    public static void showSplitToast(Context context, String left_text, String right_text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.xsb_view_layout_toast_white, null);
        View shadow = layout.findViewById(R.id.view_shadow);
        // Stretches the shadow view to the screen width, which assumes its parent is a
        // LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shadow.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(context);
        shadow.setLayoutParams(params);
        TextView red_text_view = layout.findViewById(R.id.rtv_showText_left);
        red_text_view.setText(left_text);
        TextView black_text_view = layout.findViewById(R.id.rtv_showText_right);
        black_text_view.setText(right_text);
        // Shown through the banner path, so it appears at the top with the replaced animation.
        showLongToast(context, layout);
    }
}
