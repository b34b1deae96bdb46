/*
 * Drives the splash screen through the SplashView interface. getSplash requests the start page,
 * and setLoadSuccess defers handling of the result to the main looper. hideLaunchAndShowSplash
 * cross-fades from the launch image to the ad. setSplashCountDownTime runs a countdown that ends
 * in turnMain. The turned flag makes turnMain one-shot and also stops a late load result from
 * reaching the view after navigation. onDestroy cancels the countdown and drops pending posts.
 */
package com.pribevan.xsb_splash.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_main.MainActivity;
import com.pribevan.xsb_splash.callback.AnimCallback;
import com.pribevan.xsb_splash.callback.SplashView;
import com.pribevan.xsb_splash.response.SplashResponse;
import com.pribevan.xsb_splash.utils.AnimUtils;

/**
 * 闪屏页逻辑：请求启动页，切换启动图与广告，倒计时，进入首页
 */
public class SplashPresenter implements IBasePresenter {

    public interface SplashService {
        /**
         * 启动页
         */
        @GET("app_start_page/list")
        BaseTask<RT<SplashResponse>> getSplash();
    }

    private static final long FADE_MILLIS = 300;
    private final SplashView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimer countDownTimer;
    /**
     * Set once turnMain has run and never reset.
     */
    private boolean turned;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    /**
     * 请求启动页，结果（code 1）交给页面的 loadSplashSuccess / loadSplashFail
     */
    public void getSplash() {
        CreateTaskFactory.createTask(view, CreateTaskFactory.createService(SplashService.class).getSplash(), 1);
    }

    /**
     * 页面在保存启动页数据之前调用，所以处理结果推迟到主线程的下一轮
     */
    public void setLoadSuccess(boolean loaded) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if turnMain already ran before this post executed.
                if (!turned) {
                    view.hideLaunchAndHandleResponse();
                }
            }
        });
    }

    /**
     * 渐隐启动图，渐显广告图或视频，并显示跳过按钮
     */
    public void hideLaunchAndShowSplash(final boolean isVideo) {
        view.showCountDownTimer(true, isVideo);
        AnimUtils.createValueAnim(0f, 1f, FADE_MILLIS, new AnimCallback<Float>() {
            @Override
            public void onAnimStart() {
            }

            @Override
            public void onAnimUpdate(Float value) {
                // Cross-fade: at value 0.25 the launch image has alpha 0.75 and the ad 0.25.
                view.hideLaunch(1f - value, true);
                view.showSplash(value, isVideo);
            }

            @Override
            public void onAnimEnd() {
                // The final call without animation leaves the launch image fully hidden once the
                // fade ends.
                view.hideLaunch(0f, false);
            }
        });
    }

    /**
     * 隐藏启动图并进入首页
     */
    public void hideLaunchAndTurnMain(boolean hideSplash, boolean animation) {
        view.hideLaunch(0f, false);
        turnMain(hideSplash, animation);
    }

    /**
     * 跳过倒计时，每秒刷新一次，结束时进入首页
     *
     * @param duration 秒
     */
    public void setSplashCountDownTime(int duration) {
        // Replacing a running timer keeps a single countdown alive, so only one can end in
        // turnMain.
        cancelCountDown();
        // Multiplying by 1000L computes in long: 3 seconds becomes 3000 ms, with ticks about one
        // second apart.
        countDownTimer = new CountDownTimer(duration * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                turnMain(true, true);
            }
        }.start();
        // Shows the full time at once, since the timer's first tick arrives asynchronously.
        view.setCountDown(duration * 1000L);
    }

    /**
     * 进入首页并关闭闪屏页，只执行一次（跳过、倒计时结束、视频结束都会调到这里）
     *
     * @param hideSplash 先移除广告图和视频
     * @param animation  以渐变动画切换页面
     */
    public void turnMain(boolean hideSplash, boolean animation) {
        if (turned) {
            return;
        }
        // Set before any navigation, so repeated calls from the countdown or video end return
        // early.
        turned = true;
        cancelCountDown();
        if (hideSplash) {
            view.hideSplash(0f, false);
        }
        // Requires the view to be an Activity; any other SplashView fails here with
        // ClassCastException.
        Activity activity = (Activity) view;
        activity.startActivity(new Intent(activity, MainActivity.class));
        if (animation) {
            // Called after startActivity so that it applies to this transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        activity.finish();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelCountDown();
        // Drops a pending hideLaunchAndHandleResponse post so it cannot reach a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }
}
