/*
 * Wraps ValueAnimator so callers receive float updates and lifecycle events through one
 * AnimCallback.
 */
package com.pribevan.xsb_splash.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.pribevan.xsb_splash.callback.AnimCallback;

public class AnimUtils {

    /**
     * 创建并开始一个 from 到 to 的数值动画
     */
    public static ValueAnimator createValueAnim(float from, float to, long duration, final AnimCallback<Float> callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofFloat, so every animated value is a Float.
                callback.onAnimUpdate((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animation is cancelled, since ValueAnimator ends cancelled
                // animations too.
                callback.onAnimEnd();
            }
        });
        animator.start();
        // Already started; the returned animator lets callers cancel it.
        return animator;
    }
}
