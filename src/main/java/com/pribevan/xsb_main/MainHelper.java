/*
 * Helpers called during application startup and from network and push callbacks. They pick upload
 * and API hosts from the environment switch: a resource integer, plus either the application's
 * type field or a saved preference. They also set up crash reporting, statistics, push and the
 * network SDK, and read task results for score toasts and login-expiry codes. Incoming push
 * messages become either a clickable in-app toast or a system notification. buildNetUrl rewrites
 * the application's scheme and host fields in place, and initNetwork reads the same type and api
 * fields, so both depend on the application having set them first.
 */
package com.pribevan.xsb_main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.core.network.BaseTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.xsb.notify.PushDispatcher;
import com.xsb.notify.PushMessageListener;
import com.xsb.push.PushConfig;
import com.xsb.push.PushManager2;
import com.pribevan.mvp.utils.AppManager;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.share.DisplayUtil;
import com.pribevan.share.LogUtil;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.config.MyDeviceInfo;
import com.pribevan.xsb_core_net.network.AppUrlTransform;
import com.pribevan.xsb_main.bean.PushBean;
import com.pribevan.xsb_splash.activity.SplashActivity;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsContext;
import com.pribevan.xsb_statistics.StatisticsTracker;
import com.zjrb.network.NetworkConfig;
import com.zjrb.network.NetworkSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 应用初始化及推送等工具方法
 */

public class MainHelper {
    /**
     * 配置url转换策略
     *
     * @return {@link AppUrlTransform}
     */
    public static AppUrlTransform createUrlTransform() {
        // The returned transform replaces a placeholder prefix with a real upload host. For
        // example, "qiniuupload/a.jpg" with api 5 and no saved choice defaults to 2, so the result
        // is the pre-release Qiniu host followed by "/a.jpg". replaceFirst hits the prefix because
        // startsWith already matched it there.
        return new AppUrlTransform() {
            @Override
            public String onUrlTransform(String url) {
                boolean isQiniu = url.startsWith("qiniuupload");
                boolean isMeizi = url.startsWith("meiziupload");
                if (isQiniu || isMeizi) {
                    String uploadHost = XSBApplication.getInstance().getString(isQiniu ? R.string.qiniuuploadUrl : R.string.meiziuploadUrl);
                    int api = XSBApplication.getInstance().getResources().getInteger(R.integer.news_has_change_api);
                    if (api == 0 || api == 5) {//默认api，并且可切换
                        // The saved preference overrides the default: 2 for api 5 and 1 for api 0.
                        // A stored value outside 1..3 falls through and keeps the production host
                        // set just above. Every api value other than 0 and 5 also ends with the
                        // production host.
                        switch (SPUtil.get().getInt("NEWS_CHANGE_API_TYPE",
                                api == 5 ? 2 : 1 // API_5 默认预发布
                        )) {
                            case 1: // 测试环境
                                uploadHost = XSBApplication.getInstance().getString(isQiniu ? R.string.qiniuuploadTestUrl : R.string.meiziuploadTestUrl);
                                break;
                            case 2: // 预发布环境
                                uploadHost = XSBApplication.getInstance().getString(isQiniu ? R.string.qiniuuploadPreUrl : R.string.meiziuploadPreUrl);
                                break;
                            case 3: // 线上环境
                                uploadHost = XSBApplication.getInstance().getString(isQiniu ? R.string.qiniuuploadUrl : R.string.meiziuploadUrl);
                                break;
                        }
                    } else if (api == 10) {// 使用线上环境的api
                        uploadHost = XSBApplication.getInstance().getString((isQiniu ? R.string.qiniuuploadUrl : R.string.meiziuploadUrl));
                    }
                    return url.replaceFirst(isQiniu ? "qiniuupload" : "meiziupload", uploadHost);
                } else if (url.startsWith("http")) {
                    return url;
                }
                return super.onUrlTransform(url);
            }
        };
    }

    /**
     * 根据api配置确定域名并拼接网络请求地址
     */
    public static String buildNetUrl(final XSBApplication application) {
        // This mutates the application's scheme and host fields. Test and pre-release force a
        // scheme ending in "s", so "http" becomes "https" and "https" stays as it is. Production
        // keeps whatever scheme was configured. A type outside 1..3 leaves the existing host
        // untouched.
        if (application.news_has_change_api == 0 || application.news_has_change_api == 5) {//默认api，可切换
            switch (application.type) {
                case 1: // 测试环境
                    if (!application.net_url_scheme.endsWith("s")) {
                        application.net_url_scheme = application.net_url_scheme + "s";
                    }
                    application.net_url_host = application.getString(R.string.net_url_host_test);
                    break;
                case 2: // 预发布环境
                    if (!application.net_url_scheme.endsWith("s")) {
                        application.net_url_scheme = application.net_url_scheme + "s";
                    }
                    application.net_url_host = application.getString(R.string.net_url_host_preapp);
                    break;
                case 3: // 线上环境
                    application.net_url_host = application.getString(R.string.net_url_host_app);
                    break;
            }
        } else if (application.news_has_change_api == 10) {//使用线上环境的api
            application.net_url_host = application.getString(R.string.net_url_host_app);
        }
        String path = application.getString(R.string.net_url_path);
        // The application's format string receives the scheme, host and path as its arguments, in
        // that order.
        return String.format(application.format, application.net_url_scheme, application.net_url_host, path);
    }

    /**
     * 处理网络请求结果：成功时提示积分/经验，失败时处理登录失效等错误码
     */
    public static <V> boolean handleTaskResult(BaseTask baseTask, V target, int taskId, boolean isSuccess, Object... objects) {
        // On success, a BaseResponse carrying score_notify shows a split toast. With experience 0
        // and integral 5, the message is " 积分+5": the empty experience part still leaves the
        // separating space.
        if (isSuccess && objects != null && objects.length > 0 && objects[0] instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) objects[0];
            if (response.score_notify != null) {
                String exStr = response.score_notify.experience == 0 ? "" : String.format(Locale.CHINA, "经验+%d", response.score_notify.experience);
                String inStr = response.score_notify.integral == 0 ? "" : String.format(Locale.CHINA, "积分+%d", response.score_notify.integral);
                ToastUtils.showSplitToast(XSBApplication.getInstance(), response.score_notify.name, String.format("%s %s", exStr, inStr));
            }
        }
        //error
        if (!isSuccess && objects != null && objects.length >= 2 && objects[1] instanceof Integer) {
            int code = (int) objects[1];
            String errmsg = (String) objects[0];
            if (code == 50201
                    || code == 50101
                    || code == 50500
            ) {
                // loginOut runs for each of these three codes before the target is inspected, so
                // its side effects happen whatever the caller is.
                boolean isLoginOut = new MainActivityPresenter().loginOut(errmsg, code);
                String clsName = target.getClass().getSimpleName();
                // The login screen, and any class whose simple name starts with MineFragment,
                // always get true. The message toast and progress dismissal happen only when that
                // target is an IBaseView.
                if ("LoginMainActivity".equals(clsName) || clsName.startsWith("MineFragment")) {
                    if (target instanceof IBaseView) {
                        IBaseView iBaseView = (IBaseView) target;
                        ToastUtils.showLongToast(iBaseView.getMyContext(), errmsg);
                        iBaseView.disMissProgress();
                        return true;
                    }
                    return true;
                }
                return isLoginOut;
            } else if (code == 10403 && target instanceof IBaseView) {
                ViewUtils.handleForbidden(((IBaseView) target).getMyContext(), 1002);
            }
        }
        return false;
    }

    /**
     * 是否为主进程
     *
     * @param app 本应用application
     */
    public static boolean isMainProcess(XSBApplication app) {
        // This compares the current process name with the process name declared for the
        // application. If the package lookup fails, the answer is false.
        String mainProcessName = getCurrentProcessName(app);
        PackageManager pm = app.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), 0);
            return info.processName.equals(mainProcessName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the fixed text "invalid process name" when no ActivityManager is available. Returns
     * an empty string when no running process matches this pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "invalid process name";
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 推送相关---推送监听
     */
    public static PushMessageListener createPushListener(final XSBApplication application) {
        return new PushMessageListener() {

            @Override
            public void onReceiveClientId(Context context, String clientId) {
                // The client id is stored on the application before bindPushCliendId is called.
                application.pushClientId = clientId;
                application.bindPushCliendId();
            }

            @Override
            public void onReceiveMessageData(Context context, final String content) {
                try {
                    LogUtil.d("-------------------推送消息------------>" + content);
                    // The payload is parsed with fastjson. A null result ends handling without
                    // showing anything.
                    final PushBean pushBean = JSON.parseObject(content, PushBean.class);

                    if (pushBean == null) {
                        return;
                    }
                    if (pushBean.title != null && pushBean.title.contains("%nickname%")) {
                        Account account = application.getAccount();
                        String name = account == null ? "" : account.nick_name;
                        // "%nickname%" becomes the account's nick_name. If there is no account or
                        // the name is empty, the fallback reader greeting is used instead.
                        pushBean.title = pushBean.title.replace("%nickname%", TextUtils.isEmpty(name) ? "读者朋友" : name);
                    }
                    String urlString = pushBean.url;
                    if (!TextUtils.isEmpty(pushBean.url)) {
                        if (pushBean.url.startsWith("https")) {
                            urlString = pushBean.url.replaceFirst("https", "pujiang");
                        } else if (!pushBean.url.startsWith("http")) {
                            urlString = "pujiang://" + pushBean.url;
                        } else {
                            urlString = pushBean.url.replaceFirst("http", "pujiang");
                        }
                    } else {
                        urlString = "pujiang://";
                    }
                    pushBean.url = urlString;


                    boolean isSystem = true;
                    // The message time is compared in milliseconds, in either direction because of
                    // abs. Anything more than 180000 ms away goes to the system notification. A
                    // time of -1 is exempt and always counts as recent.
                    long detal = Math.abs(System.currentTimeMillis() - pushBean.time);
                    if (detal > 1000 * 60 * 3 && pushBean.time != -1) {// 3分钟内才走内部推送
                        isSystem = false;
                    }
                    Activity currentActivity = AppManager.getAppManager().currentActivity();
                    // The in-app toast needs three things: a recent message, a tracked current
                    // activity, and a foreground app. Any other case posts a notification that
                    // opens the rewritten url.
                    if (isSystem && currentActivity != null && !isAppInBackground(context)) {
                        showPushDialog(context, currentActivity, pushBean);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushBean.url));
                        PushDispatcher.NotificationBuilder builder = new PushDispatcher.NotificationBuilder().setIntent(intent).setTitle(pushBean.title).setContent(pushBean.content);
                        PushDispatcher.showNotification(XSBApplication.getInstance(), builder);
                    }

                } catch (Exception e) {
                    Log.e("onReceiveMessageData", "推送接受异常");
                }
            }
        };
    }

    /**
     * 获得 meta-data 信息
     */
    public static String getMetaDataValue(Context context, String metaKey) {
        // Missing keys return "". Strings are returned as they are, and other values are converted
        // with toString. Any exception returns null, for example when the application has no
        // meta-data bundle and metaData is null.
        PackageManager packageManager = context.getPackageManager();
        String metaData = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object object = applicationInfo.metaData.get(metaKey);
            if (object == null) {
                return "";
            } else if (object instanceof String) {
                return (String) object;
            } else if (object instanceof Integer) {
                return String.valueOf(object);
            } else {
                return object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 初始化crash收集工具
     */
    public static void initBugly(Context context, String channelValue) {
        // Crash uploads are enabled only for the process whose command line equals the package
        // name. They are also enabled when the command line could not be read (null). An empty
        // name disables them.
        String packageName = context.getPackageName();
        String processName = getProcessCmdline(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppChannel(channelValue);
        CrashReport.initCrashReport(context.getApplicationContext(), XSBApplication.BUGLY_APP_ID, true, strategy);
    }

    /**
     * 初始化统计及推送
     */
    public static void initPush(StatisticsContext statisticsContext, PushMessageListener pushMessageListener, String OEM) {
        // The statistics tracker is initialised before push, using the device id and the given OEM
        // value.
        StatisticsTracker.init(statisticsContext, OEM, MyDeviceInfo.getDeviceId(), false);
        Set<String> nObserverActivities = new HashSet<>();
        // The splash activity is the only entry in the observed-activities set handed to the push
        // config.
        nObserverActivities.add(SplashActivity.class.getCanonicalName());
        PushConfig pushConfig = new PushConfig.PushConfigBuilder()
                .setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(R.mipmap.app_logo)
                .setMessageListener(pushMessageListener)
                .setObserverActivities(nObserverActivities)
                .build();
        PushManager2.init(statisticsContext.getApplicationContext(), pushConfig);
    }

    /**
     * 三方初始化 友盟及网络
     */
    public static void initThirdParty(XSBApplication application) {
        UMengToolsInit.initUMengTools(application, false);
        initNetwork(application);
    }

    private static void initNetwork(XSBApplication application) {
        // Environment 3 is used only when api is forced to production or type is 3. Test and
        // pre-release both map to 1. Debug is off.
        NetworkSdk.init(application, new NetworkConfig.NetworkConfigBuilder()
                .setEnvironment((application.news_has_change_api == 10 || application.type == 3) ? 3 : 1)
                .setDebug(false)
                .setAppVersion(MyDeviceInfo.getAppVersion())
                .setVersionCode(12));
    }

    /**
     * 获取进程名
     */
    public static String getProcessCmdline(int pid) {
        BufferedReader reader = null;

        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL separators. trim strips
            // characters up to U+0020, which removes the trailing NULs.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * app是否在后台，未找到本应用进程时视为不在后台
     */
    public static boolean isAppInBackground(Context context) {
        // Only the process named exactly after the package is examined, so secondary processes of
        // the app are ignored.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    // Any importance other than foreground, including visible, counts as
                    // background.
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        return false;
    }

    /**
     * 应用在前台时，以可点击的自定义Toast展示推送内容
     */
    public static void showPushDialog(final Context context, final Activity activity, final PushBean pushBean) {
        // A handler bound to the main looper makes the view inflation and Toast creation run on
        // the main thread, even when the push callback arrives elsewhere.
        new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                View view = LayoutInflater.from(activity).inflate(R.layout.main_dialog_custom_notify_layout, null);
                View contentView = view.findViewById(R.id.cv_content);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                // The card width is the screen width minus 10 dp on each side. For a 1080 px
                // screen at density 3, that is 1080 − 30 × 2 = 1020 px.
                layoutParams.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 10.0F) * 2;
                contentView.setLayoutParams(layoutParams);
                final Toast toast = new Toast(context);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        LogUtil.d("----------showPushDialog--->");
                        if (!TextUtils.isEmpty(pushBean.url) && !TextUtils.equals(pushBean.url, "pujiang://")) {
                            toast.cancel();
                            JumpUtils.activityJump(activity, pushBean.url);
                            StatisticsTracker.track(StatisticsBuilder.create("点击推送新闻", "130009", "", "推送页")
                                    .addParam(null, "se_objectShortName", pushBean.title)
                                    .addParam(null, "se_ilurl", pushBean.url)
                                    .addParam(null, "se_objectType", "C21"));
                        }
                    }
                });
                RoundTextView titleView = view.findViewById(R.id.update_title);
                RoundTextView msgView = view.findViewById(R.id.update_msg);
                titleView.setText(pushBean.title);
                msgView.setText(pushBean.content);
                // The toast sits at the bottom with a 20 px horizontal offset and uses the short
                // display duration.
                toast.setGravity(Gravity.BOTTOM, 20, 0);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                try {
                    // 通过反射去掉 FLAG_NOT_TOUCHABLE，使 Toast 可以响应点击
                    Field tnField = toast.getClass().getDeclaredField("mTN");
                    tnField.setAccessible(true);
                    Object tn = tnField.get(toast);
                    Field paramsField = tn.getClass().getDeclaredField("mParams");
                    paramsField.setAccessible(true);
                    ((WindowManager.LayoutParams) paramsField.get(tn)).flags =
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toast.show();
            }
        }.sendEmptyMessage(0);
    }

}
