package com.pribevan.umeng_tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pribevan.umeng_tools.common.PlatformType;

/**
 * Share platform checks. Sharing goes to the platform's own app, so a platform is supported when
 * that app is installed.
 */
public class UMengTools {

    /**
     * @param notInstalledMsg 未使用：各处都传 null
     */
    public static boolean isSupported(Activity activity, PlatformType platform, String notInstalledMsg) {
        if (activity == null || platform == null) return false;
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
