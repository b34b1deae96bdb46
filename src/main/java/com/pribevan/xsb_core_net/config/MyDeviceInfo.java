/*
 * Reads device values from the application: an id generated once and kept in private preferences,
 * and the installed version name.
 */
package com.pribevan.xsb_core_net.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;

import java.util.UUID;

/**
 * 设备信息
 */
public class MyDeviceInfo {

    /**
     * 本机标识：首次使用时生成并保存
     */
    public static synchronized String getDeviceId() {
        SharedPreferences sp = XSBCoreApplication.getInstance().getSharedPreferences("xsb_core_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // The first call stores a random UUID, so later calls return the same id; synchronized
        // keeps two first calls from creating different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * 应用版本名
     */
    public static String getAppVersion() {
        Context context = XSBCoreApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version name is returned if the package lookup fails.
            return "";
        }
    }
}
