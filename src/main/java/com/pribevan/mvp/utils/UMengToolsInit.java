package com.pribevan.mvp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;

/**
 * Share and user-task entry of the app. No UMeng SDK is used: a share hands the page to the
 * platform's installed app with an Android share intent, "copy link" uses the clipboard, and user
 * tasks are a plain analytics stand-in that only logs them.
 */
public class UMengToolsInit {
    private static final String TAG = "UMengTools";
    private static boolean debug;

    public static void initUMengTools(Application app, boolean debug) {
        UMengToolsInit.debug = debug;
    }

    /**
     * 用户任务上报（统计替身，只记日志）
     */
    public static void doTask(Context ctx, int taskId) {
        Log.i(TAG, "task " + taskId);
    }

    /**
     * 分享到指定平台
     *
     * @param platform 为空表示复制链接
     * @return 分享已发起或已处理（复制链接）时为true
     */
    public static boolean sharePlatformType(Activity activity, PlatformType platform, ShareBean bean, UMengShareSimpleListener listener) {
        if (activity.isFinishing()) {
            // The page is closing: the share is dropped.
            if (listener != null) listener.onCancel(platform);
            return false;
        }
        if (platform == null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(bean.title, bean.link));
            if (listener != null) listener.onResult(null);
            return true;
        }
        if (listener != null) listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.packageName);
        intent.putExtra(Intent.EXTRA_TITLE, bean.title);
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(bean.summary) ? bean.link : bean.summary + "\n" + bean.link);
        if (!TextUtils.isEmpty(bean.imageUrl)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(bean.imageUrl));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (debug) Log.w(TAG, e);
            if (listener != null) listener.onError(platform, e.getMessage());
            return false;
        }
        if (listener != null) listener.onResult(platform);
        return true;
    }

    /**
     * 分享的参数实体类
     */
    public static class ShareBean {
        public String title;
        public String link;
        public String imageUrl;
        public String summary;
        /**
         * 1 for the list types that ShareHelper marks (107, 108, 111)
         */
        public int type;

        public ShareBean(String title, String link, String imageUrl, String summary) {
            this.title = title;
            this.link = link;
            this.imageUrl = imageUrl;
            this.summary = summary;
        }
    }
}
