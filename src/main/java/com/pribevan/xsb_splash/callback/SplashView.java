/*
 * Screen operations the presenter calls. Alpha arguments run from 0 to 1 during fades.
 * Implementers must be Activities, because SplashPresenter.turnMain casts the view.
 */
package com.pribevan.xsb_splash.callback;

/**
 * 闪屏页，由 {@link com.pribevan.xsb_splash.presenter.SplashPresenter} 驱动
 */
public interface SplashView {
    /**
     * 启动页数据已返回（成功或失败），按数据展示图片、视频或直接进入首页
     */
    void hideLaunchAndHandleResponse();

    void setCountDown(long countDownMillis);

    void hideLaunch(float alpha, boolean animation);

    void loadSplashImg();

    void showCountDownTimer(boolean showCountDown, boolean showPreload);

    void showSplash(float alpha, boolean isVideo);

    void hideSplash(float alpha, boolean animation);
}
