/*
 * Receives the start, every animated value and the end of one animation.
 */
package com.pribevan.xsb_splash.callback;

/**
 * {@link com.pribevan.xsb_splash.utils.AnimUtils#createValueAnim} 的回调
 */
public interface AnimCallback<T> {
    void onAnimStart();

    void onAnimUpdate(T value);

    void onAnimEnd();
}
