/*
 * Thin static wrappers over JumpUtils that open a route from an Activity or from a support
 * Fragment, with or without extras and a request code. Overloads that take extras but no request
 * code pass -1, and jumpFromFragment forwards to jumpFromFragmentForResult in the same way.
 */
package com.pribevan.xsb_mine.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pribevan.mvp.utils.JumpUtils;

/**
 * 按路由（路径或链接，见 JumpUtils）打开页面，可带参数、可等结果
 */
public class ActivityRouter {

    public static void jump(Activity activity, String path) {
        JumpUtils.activityJump(activity, path);
    }

    public static void jump(Activity activity, String path, Bundle extras) {
        // -1 is the request code these wrappers use whenever no result is awaited.
        JumpUtils.activityJump(activity, path, extras, -1);
    }

    public static void routeForResult(Activity activity, String path, int requestCode) {
        JumpUtils.activityJump(activity, path, requestCode);
    }

    public static void jumpForResult(Fragment fragment, String path, int requestCode) {
        JumpUtils.activityJump(fragment, path, requestCode);
    }

    public static void jumpFromFragment(Fragment fragment, String url, Bundle extras) {
        jumpFromFragmentForResult(fragment, url, extras, -1);
    }

    public static void jumpFromFragmentForResult(Fragment fragment, String path, Bundle extras, int requestCode) {
        JumpUtils.jump(fragment, path, extras, requestCode);
    }

    /**
     * 打开网页，标题放在 "title"
     */
    public static void openWeb(Activity activity, String url, String title, boolean forResult) {
        // The url is routed like any other path; only the title is added to the extras.
        Bundle extras = new Bundle();
        extras.putString("title", title);
        JumpUtils.activityJump(activity, url, extras, -1);
    }
}
