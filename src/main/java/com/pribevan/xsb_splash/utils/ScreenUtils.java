/*
 * Notch checks through vendor-specific system hooks: a reflective feature query and a package
 * manager feature flag.
 */
package com.pribevan.xsb_splash.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 厂商刘海屏判断，其他机型返回 false
 */
public class ScreenUtils {

    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // Devices without that feature name report false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
