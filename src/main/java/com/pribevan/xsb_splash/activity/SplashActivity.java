/*
 * Shows the app's launch screen and then either leaves for the main screen or shows one splash
 * advert, an image or a video, for a countdown. initView lays out the logo from resource flags and
 * asks the presenter for splash data. The network result fills the shared splashBean, which
 * hideLaunchAndHandleResponse later reads to pick the route. The presenter drives fades and the
 * countdown by calling back hideLaunch, showSplash, hideSplash, setCountDown and
 * showCountDownTimer. A video that is not fully cached is downloaded in the background by
 * PreloadService, so it only plays on a later launch.
 */
package com.pribevan.xsb_splash.activity;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.pribevan.share.DisplayUtil;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.video.VideoCacheManager;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.view.CircleImageView;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_splash.R;
import com.pribevan.xsb_splash.bean.SplashBean;
import com.pribevan.xsb_splash.callback.AnimCallback;
import com.pribevan.xsb_splash.callback.SplashView;
import com.pribevan.xsb_splash.presenter.SplashPresenter;
import com.pribevan.xsb_splash.response.SplashResponse;
import com.pribevan.xsb_splash.utils.AnimUtils;
import com.pribevan.xsb_splash.utils.ImageUtils;
import com.pribevan.xsb_splash.utils.ScreenUtils;
import com.pribevan.xsb_service.utils.StatisticsUtils;

import java.util.Locale;

public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {
    @BindView(R.id.civ_logo)
    ImageView civ_logo;
    @BindView(R.id.rl_launch)
    RelativeLayout rl_launch;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.civ_ad_image)
    CircleImageView civ_ad_image;
    @BindView(R.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R.id.rtv_app_title)
    RoundTextView rtv_app_title;
    @BindView(R.id.rtv_app_slogan)
    RoundTextView rtv_app_slogan;
    @BindView(R.id.rtv_countdown)
    RoundTextView rtv_countdown;
    @BindView(R.id.rtv_preload)
    RoundTextView rtv_preload;
    @BindView(R.id.video_View)
    VideoPlayerView video_View;
    @BindView(R.id.img_BottomTop)
    ImageView img_BottomTop;//广告图加载完成后渐显的底部图片

    public boolean isNews_CommunityVideoActivity;
    public boolean isBottomImageLogo_Gone;
    /**
     * Format string with one integer slot for whole seconds, used by setCountDown.
     */
    String jumpPlaceholder;//跳过按钮的倒计时文字格式
    /**
     * Set only in hideLaunchAndHandleResponse (start_page_type 2); stopVideo relies on it to know
     * a video is in use.
     */
    public boolean isVideo;//视频
    /**
     * First entry of the start page list, or null when the response had none or the request
     * failed.
     */
    public SplashBean splashBean;//启动页数据对象

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        // Assigned before super.onCreate so the format string is already present before any
        // countdown text is written.
        jumpPlaceholder = getString(R.string.splash_jump_main);
        super.onCreate(saveInstanceState);
        isNews_CommunityVideoActivity = getResources().getBoolean(R.bool.isNews_CommunityVideoActivity);
        //不是任务栈根时不显示闪屏，直接进入首页
        if (!isTaskRoot())
            if (presenter != null) {
                // When another activity is already below this one in the task, the splash is not
                // shown; if there is no presenter the activity just closes.
                presenter.turnMain(false, false);
            } else
                finish();
    }

    @Override
    public void setStatusBarTextColor() {
        StatusBarUtils.setStatusBar(this, null);
        StatusBarUtils.setAndroidNativeLightStatusBar(this, false);
        // Goes full screen only when neither the vivo nor the OPPO notch check reports a notch, so
        // content is not drawn under a notch on those devices.
        if (!ScreenUtils.hasNotchAtVivo(this) && !ScreenUtils.hasNotchAtOPPO(this)) {
            StatusBarUtils.setScreenFull(this, true);
        }

    }

    /**
     * 刘海屏上把倒计时按钮下移到安全区域内
     */
    private void fitNotchScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Top margin is the stable top inset plus 3dp; for example a 72px inset at
                    // density 3 gives 72 + 9 = 81px. The cast needs the button's layout params to
                    // be margin params.
                    int statusTop = insets.getStableInsetTop();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rtv_countdown.getLayoutParams();
                    layoutParams.topMargin = statusTop + DisplayUtil.dpToPx(SplashActivity.this, 3.0F);
                    // Handing the insets back to the view keeps the default inset handling.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
    }

    @Override
    public void initView(SplashPresenter presenter) {
        // 2 means logo image only, 3 bottom image only, 4 both; any other value keeps the layout
        // as defined in XML.
        int logoType = getResources().getInteger(R.integer.app_splash_logoType);
        isBottomImageLogo_Gone = getResources().getBoolean(R.bool.isBottomImageLogo_Gone);
        if (logoType == 2) {//单图
            rtv_app_title.setVisibility(View.GONE);
            rtv_app_slogan.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = civ_logo.getLayoutParams();
            // WRAP_CONTENT lets the single logo image keep its own size instead of the layout's
            // fixed size.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            civ_logo.setLayoutParams(layoutParams);
            civ_logo.setImageResource(R.mipmap.app_splash_logo);
            ll_bottom.setVisibility(View.GONE);
        } else if (logoType == 3) {//底部图片
            rtv_app_title.setVisibility(View.GONE);
            rtv_app_slogan.setVisibility(View.GONE);
            civ_logo.setVisibility(View.GONE);
            rl_launch.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
        } else if (logoType == 4) {//单图+底部图片
            rtv_app_title.setVisibility(View.GONE);
            rtv_app_slogan.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = civ_logo.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            civ_logo.setLayoutParams(layoutParams);
            civ_logo.setImageResource(R.mipmap.app_splash_logo);
            ll_bottom.setVisibility(View.VISIBLE);
        }
        // Starts the splash request; its result arrives in loadSplashSuccess or loadSplashFail.
        presenter.getSplash();
    }

    @OnClick({R.id.rtv_countdown, R.id.view_tran})
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_countdown) {//点击跳过
            // Skipping also stops any playing video so sound does not continue after leaving.
            presenter.turnMain(true, true);
            stopVideo();
            StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击闪屏页“跳过”按钮", "100003", "AppTabClick", "启动页")
                            .addParam("clickTabName", "跳过")
            );
        } else if (v.getId() == R.id.view_tran) {//广告图
            // Only an advert with a link leaves for the main screen and opens that link; the click
            // is logged either way.
            if (!TextUtils.isEmpty(splashBean.url)) {
                presenter.turnMain(true, false);
                JumpUtils.activityJump(this, splashBean.url);
            }
            StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击闪屏页图片（包含有链接和无链接）", "100004", "AppContentClick", "启动页")
                            .addParam("newsID", splashBean.mlf_id)
                            .addParam("selfNewsID", splashBean.id)
                            .addParam("newsTitle", splashBean.title)
                            .addParam("objectType", "启动页封面图")
                            .addParam("se_ilurl", splashBean.url)
            );
        }
    }

    public void stopVideo() {
        if (isVideo) {
            video_View.stop();
        }
    }

    @CallSuper
    @MvpNetResult(netRequestCode = 1)
    public void loadSplashSuccess(SplashResponse response) {
        // Only the first list entry is kept; an empty list leaves splashBean null, which later
        // sends the user to the main screen after the fixed delay.
        presenter.setLoadSuccess(true);
        if (response != null && response.app_start_page_list != null && response.app_start_page_list.size() > 0)
            splashBean = response.app_start_page_list.get(0);
    }

    @CallSuper
    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void loadSplashFail(String msg, int code) {
        // A failed request sets the same flag as success, so the flow still goes on, with
        // splashBean left null.
        presenter.setLoadSuccess(true);
    }

    public void hideLaunchAndTurnMain() {
        // Waits 1500 ms so the launch screen stays visible before it is hidden; the Handler uses
        // the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.hideLaunchAndTurnMain(true, true);
            }
        }, 1500);
    }

    @Override
    public void hideLaunchAndHandleResponse() {
        if (splashBean == null) {//没有启动页数据
            hideLaunchAndTurnMain();
        } else {
            // Type 2 is video; any other type is treated as a picture.
            isVideo = splashBean.start_page_type == 2;

            // An advert whose matching address is empty is skipped, e.g. a video type with only
            // pic_url set goes straight to the delayed exit.
            if ((isVideo && TextUtils.isEmpty(splashBean.video_url))
                    || (!isVideo && TextUtils.isEmpty(splashBean.pic_url))) {//pic_url或者video_url为空
                hideLaunchAndTurnMain();
            } else {
                if (!isVideo) {//单广告图片
                    presenter.hideLaunchAndShowSplash(false);
                    presenter.setSplashCountDownTime(splashBean.duration);
                    loadSplashImg();
                } else {//视频
                    //视频未缓存完时先后台预加载，本次直接进入首页
                    if (VideoCacheManager.getInstance().getCachedPercent(this, splashBean.video_url) < 100.0) {
                        startPreloadService(splashBean.video_url);
                        presenter.hideLaunchAndTurnMain(true, true);
                    } else {
                        // Countdown is set after showing the splash so the skip button gets the
                        // advert's own duration.
                        presenter.hideLaunchAndShowSplash(true);
                        presenter.setSplashCountDownTime(splashBean.duration);
                        video_View.setVisibility(View.VISIBLE);
                        civ_ad_image.setVisibility(View.GONE);
                        //视频全屏隐藏logo
                        if (getResources().getBoolean(R.bool.isVideoFullScreen)) {
                            ll_bottom.setVisibility(View.GONE);
                        } else {
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                        initVideoView();

                    }
                }
            }
        }
    }

    @Override
    public void setCountDown(long countDown) {
        // The countdown is in milliseconds and integer division drops the rest, so 2999 shows as
        // 2.
        rtv_countdown.setText(String.format(Locale.CHINESE, jumpPlaceholder,
                countDown / 1000));
    }

    @Override
    public void hideLaunch(float alpha, boolean animation) {
        if (animation) {
            // Only a launch area still visible is faded or hidden, so layout types 3 and 4 that
            // already hid it are not touched.
            if (isRl_launchVisibility()) {
                rl_launch.setAlpha(alpha);
            }
            // The bottom logo bar is removed with the launch screen only when the resource flag
            // asks for it; otherwise it stays over the advert.
            if (isBottomImageLogo_Gone) {
                ll_bottom.setAlpha(alpha);
            }
        } else {
            if (isRl_launchVisibility()) {
                rl_launch.setVisibility(View.GONE);
            }
            if (isBottomImageLogo_Gone) {
                ll_bottom.setVisibility(View.GONE);
            }
        }
    }

    public boolean isRl_launchVisibility() {
        return rl_launch.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("NewApi")
    @Override
    public void loadSplashImg() {
        video_View.setVisibility(View.GONE);
        civ_ad_image.setVisibility(View.VISIBLE);
        // The 0 passed here is forwarded unchanged to loadADImage.
        ImageUtils.loadADImage(this, splashBean.pic_url, civ_ad_image, 0, new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The bottom image is shown only once the advert has loaded, then faded in from 0
                // to 1 over 100 ms.
                img_BottomTop.setVisibility(View.VISIBLE);
                AnimUtils.createValueAnim(0.0f, 1.0f, 100L, new AnimCallback<Float>() {

                    @Override
                    public void onAnimStart() {}

                    @Override
                    public void onAnimUpdate(Float value) {
                        img_BottomTop.setAlpha(value);
                    }

                    @Override
                    public void onAnimEnd() {}
                });
                // Returning false lets Glide still put the loaded image into the view.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's normal error path.
                return false;
            }
        });
    }

    private void initVideoView() {
        video_View.setVideoInfoListener(new VideoPlayerView.VideoInfoListener() {
                                            @Override
                                            public void onPlayStateChanged(int playbackState, VideoPlayerView videoPlayerView) {
                                                // Reaching the end of playback leaves for the main
                                                // screen; with looping off this state is reached
                                                // after one play.
                                                if (playbackState == VideoPlayerView.STATE_END) {
                                                    //结束播放
                                                    presenter.turnMain(true, true);
                                                }
                                            }

                                            @Override
                                            public void onPlayError(ExoPlaybackException exception, VideoPlayerView videoPlayerView) {

                                            }

                                            @Override
                                            public void onVideoPrepared(VideoPlayerView videoPlayerView) {

                                            }

                                        }

        );
        video_View.setLoop(false);
        //闪屏视频不需要控制栏，全都隐藏
        video_View.setNeverShowControl(true);
        video_View.getExo_bottom_progress().setVisibility(View.GONE);
        video_View.getPlayerControlView().setBottomProgressHeight(0);
        video_View.getPlayerControlView().setBottomProgressEnable(false);
        //还没有player时按地址播放，否则切换播放状态
        if (video_View.getPlayer() == null) {
            // First play opens the cached address; on an existing player the call flips between
            // playing and paused.
            video_View.play(splashBean.video_url);
        } else {
            video_View.play(!video_View.isPlaying());
        }
    }

    @Override
    public void showCountDownTimer(boolean show_countDownTimer, boolean show_preload) {
        // The preload label is only visible when both flags are true.
        if (show_countDownTimer) {
            rl_splash.setVisibility(View.VISIBLE);
            rtv_countdown.setVisibility(View.VISIBLE);
            rtv_preload.setVisibility(show_preload ? View.VISIBLE : View.GONE);
        } else {
            rl_splash.setVisibility(View.GONE);
            rtv_countdown.setVisibility(View.GONE);
            rtv_preload.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSplash(float alpha, boolean isVideo) {
        // Fades whichever advert view is in use; the image view is used for every non-video
        // advert.
        if (isVideo) {
            video_View.setAlpha(alpha);
        } else {
            civ_ad_image.setAlpha(alpha);
        }
    }

    @Override
    public void hideSplash(float alpha, boolean animation) {
        // With animation only the alpha changes; without it both areas are removed from layout.
        if (animation) {//动画切换移除启动页
            rl_splash.setAlpha(alpha);
            ll_bottom.setAlpha(alpha);
        } else {
            rl_splash.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class tears the activity down.
        video_View.release();
        super.onDestroy();
    }

    public void startPreloadService(String video_url) {
        Intent intent = new Intent(this, PreloadService.class);
        // The extra key must match the one PreloadService reads.
        intent.putExtra("SplashPreloadUrl", video_url);
        startService(intent);
    }

    /**
     * 后台预加载闪屏视频
     */
    public static class PreloadService extends IntentService {

        public PreloadService() {
            super("PreloadService");
        }

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            // Runs on the IntentService worker thread, so the download does not block the UI; the
            // service stops itself when the intent is done.
            String url = intent.getStringExtra("SplashPreloadUrl");
            VideoCacheManager.getInstance().preload(this, url);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    //闪屏页屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }
}
