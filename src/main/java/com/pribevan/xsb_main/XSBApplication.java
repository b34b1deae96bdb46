/*
 * Application entry point that reads news-API and URL settings from resources, sets up third-party
 * services in the main process only, and listens to activity lifecycle events. When the splash
 * screen is created, it first builds the home tabs from the cached or bundled home config. It then
 * requests the feature switches and the live home config, waiting for connectivity if offline.
 * Results return by request code: 5 sets black-and-white mode, and 6 either caches the config or
 * builds tab_container on a worker thread, after which mainActivity initialises its tabs.
 */
package com.pribevan.xsb_main;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.channel.reader.core.ChannelReader;
import com.core.network.BaseTask;
import com.igexin.sdk.PushManager;
import com.pribevan.mvp.utils.ColorSaturation;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.share.LogUtil;
import com.pribevan.share.NetworkUtils;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_core_net.network.AppUrlTransform;
import com.pribevan.xsb_main.bean.BindPushClientIdRequest;
import com.pribevan.xsb_main.bean.HomeConfigResponse;
import com.pribevan.xsb_main.bean.MainFunctionSwitcherResponse;
import com.pribevan.xsb_main.hometab.HomeTabBuilder;
import com.pribevan.xsb_main.maintab.MainTabViewGroup;
import com.pribevan.xsb_news.activity.NewsDetailVideoActivity;
import com.pribevan.xsb_news_common.NewsManager;
import com.pribevan.xsb_splash.activity.SplashActivity;
import com.pribevan.xsb_statistics.StatisticsContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XSBApplication extends XSBCoreApplication implements Application.ActivityLifecycleCallbacks, StatisticsContext {
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public int news_has_change_api;
    public int type;
    String format;
    String net_url_scheme;
    String net_url_host;
    public String pushClientId;
    /**
     * Read by the tab-building worker at the end of a build; while it is null, initAllTab is not
     * called from here.
     */
    MainActivity mainActivity;
    /**
     * Written by the tab-building worker and null until the first build finishes; that null check
     * also decides whether another build starts.
     */
    public MainTabViewGroup tab_container;
    /** 导航栏正在工作线程里建 */
    public volatile boolean tabsBuilding;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setDebug(BuildConfig.DEBUG);
        //初始化调接口方式对应的类型（ 1或2）
        news_has_change_api = getResources().getInteger(R.integer.news_has_change_api);
        //类型优先从本地寻找，找不到用默认（api =5的默认2）
        type = SPUtil.get().getInt("NEWS_CHANGE_API_TYPE", news_has_change_api == 5 ? 2 : 1);
        format = getString(R.string.url_http);
        net_url_scheme = getString(R.string.net_url_scheme);
        net_url_host = getString(R.string.net_url_host);


        LogUtil.setDebug(BuildConfig.DEBUG);
        ColorSaturation.init(this);

        // Everything above runs in every process this application starts; Bugly, push and the
        // lifecycle callbacks that drive home-config loading are set up only in the main process.
        if (!MainHelper.isMainProcess(this)) return;
        MainHelper.initThirdParty(this);

        String channel = getChannel();
        MainHelper.initBugly(this, channel);
        MainHelper.initPush(this, MainHelper.createPushListener(this), channel);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so that classes in secondary dex
        // files can be loaded by onCreate and later code.
        MultiDex.install(this);
    }

    @Override
    public void bindPushCliendId() {
        // Fetched from PushManager only on first use and then reused for later binds.
        if (pushClientId == null)
            pushClientId = PushManager.getInstance().getClientid(this);
        CreateTaskFactory.createTask(this, CreateTaskFactory.createService(AppService.class).bindPushClientId(new BindPushClientIdRequest(pushClientId)), 0);
    }

    @Override
    public <V> boolean isInterceptResponse(BaseTask task, V result, int responseCode, boolean isSuccess, Object... extra) {
        return MainHelper.handleTaskResult(task, result, responseCode, isSuccess, extra);
    }

    @Override
    public boolean errorCodeIntercept(String errorMsg, int errorCode) {
        // Codes 50201, 50101 and 50500 are reported as handled here and never reach the base
        // class; all other codes use the inherited handling.
        switch (errorCode) {
            case 50201:
            case 50101:
                return true;
            case 50500:
                return true;
            default:
                return super.errorCodeIntercept(errorMsg, errorCode);
        }
    }

    @Override
    public String getWMAppKey() {
        return BuildConfig.WM_APP_KEY;
    }

    @Override
    public String getWMAppUrl() {
        return BuildConfig.WM_APP_URL;
    }

    @Override
    public String getScDebugUrl() {
        return "";
    }

    @Override
    public String getScReleaseUrl() {
        return "";
    }

    @Override
    public long getWMAppId() {
        return BuildConfig.WM_APP_ID;
    }

    @Override
    public String getSHWAnalyticsKey() {
        return "";
    }

    @Override
    public String getBaseUrl() {
        return MainHelper.buildNetUrl(this);
    }

    @Override
    public String getChannel() {
        String channelName = ChannelReader.getChannel(this);
        // An empty or missing channel from ChannelReader falls back to "TEST", which is also the
        // value Bugly and push are initialised with in onCreate.
        return TextUtils.isEmpty(channelName) ? "TEST" : channelName;
    }

    @Override
    protected AppUrlTransform getAppUrlTransform() {
        return MainHelper.createUrlTransform();
    }

    /**
     * 获取首页配置
     */
    public void getHomeConfig(AppService appService) {
        // When online, both requests go out at once: code 5 is answered by
        // getFunctionSwitchersSuccess and code 6 by the home-config handlers.
        if (NetworkUtils.isConnected(this)) {
            CreateTaskFactory.createTask(this, appService.getFunctionSwitchers(), 5);
            CreateTaskFactory.createTask(this, true, appService.getHomeConfig(), 6);
        } else {
            // When offline, a receiver waits for the first broadcast that arrives while the
            // network is connected, then retries and unregisters itself; broadcasts received while
            // still offline are ignored.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (NetworkUtils.isConnected(XSBApplication.this)) {
                        getHomeConfig(appService);
                        // only receive one times
                        XSBApplication.this.unregisterReceiver(this);
                    }
                }
            }, NewsManager.createFilter());
        }
    }

    /**
     * 灰度控制
     */
    @MvpNetResult(netRequestCode = 5)
    public void getFunctionSwitchersSuccess(MainFunctionSwitcherResponse result) {
        // Black-and-white mode is on only when the response, its app_feature and the whiteblack
        // flag are all present and true; a null result turns it off.
        boolean darken = result != null && result.app_feature != null && result.app_feature.whiteblack;
        ColorSaturation.get().setBlackWhiteMode(darken);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 6)
    public void getHomeConfigFail(String error, int errorCode, boolean localCache) {
        String content = SPUtil.get().getString("homeConfigJson");
        // Prefers the config last cached under homeConfigJson; if nothing is cached, the data
        // field of the bundled default JSON is parsed instead.
        HomeConfigResponse response = JSONObject.parseObject(TextUtils.isEmpty(content) ? JSONObject.parseObject(BuildConfig.DEFAULT_HOME_CONFIG_JSON).getString("data") : content, HomeConfigResponse.class);
        // localCache is forwarded unchanged, so a false value builds tabs from this fallback
        // config rather than caching it again.
        getHomeConfigSuccess(response, localCache);
    }

    @MvpNetResult(netRequestCode = 6)
    public void getHomeConfigSuccess(final HomeConfigResponse response, boolean localCache) {
        // Responses without config_json are dropped, so neither caching nor tab building happens.
        if (response == null || response.config_json == null) return;
        if (localCache) {//缓存本地首页配置
            SPUtil.get().put("homeConfigJson", JSON.toJSONString(response));
        } else {
            // Tabs are built only while tab_container is null; once a group exists, later configs
            // with localCache false do nothing.
            if (tab_container == null) {
                tabsBuilding = true;
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        tab_container = HomeTabBuilder.createTabGroup(response);
                        tabsBuilding = false;
                        // initAllTab is called on the worker thread, and only when mainActivity is
                        // already set once the build completes.
                        if (mainActivity != null) {
                            mainActivity.initAllTab();
                        }
                    }
                });
                // The worker thread ends once the build has run.
                executor.shutdown();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof SplashActivity) {
            // Passing localCache false builds tabs from the cached or bundled config before the
            // live config is requested.
            getHomeConfigFail(null, 0, false);
            getHomeConfig(CreateTaskFactory.createService(AppService.class));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // NewsManager is released on every activity pause except a pause of
        // NewsDetailVideoActivity.
        if (!(activity instanceof NewsDetailVideoActivity)) {
            NewsManager.getInstance().release();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
