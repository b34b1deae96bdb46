/*
 * Animates a view's height by writing each frame of an int ValueAnimator into its LayoutParams.
 * The caller's mode is passed unchanged to the optional listener together with the current and
 * target heights, so one listener can tell several animations apart.
 */
package com.pribevan.share;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 高度动画：逐帧修改 LayoutParams.height 并回调 (mode, 当前值, 目标值)，两值相等即动画结束
 */
public class ViewHeightAnimator {
    public interface AnimationListener {
        void onAnimationIng(int mode, int current, int target);
    }

    public static void animate(final View view, final int mode, int from, final int to, int durationMs, final AnimationListener listener) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 1 the target itself is used, so the last callback always reports
                // current equal to target.
                int value = animation.getAnimatedFraction() >= 1f ? to : (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view with no layout params is not resized, but the listener still gets every
                // frame.
                if (params != null) {
                    params.height = value;
                    view.setLayoutParams(params);
                }
                if (listener != null) {
                    listener.onAnimationIng(mode, value, to);
                }
            }
        });
        animator.start();
    }
}
