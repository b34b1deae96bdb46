/*
 * Reads the active network from the system connectivity service and maps it onto the four NETWORK_
 * constants. isConnected only asks whether a connection is up, while getNetworkType also tells
 * non-mobile from LTE and other mobile links.
 */
package com.pribevan.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：0 无网络，1 WiFi，2 2G/3G，3 4G
 */
public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_4G = 3;

    private static NetworkInfo getActiveInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context ctx) {
        NetworkInfo info = getActiveInfo(ctx);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context ctx) {
        NetworkInfo info = getActiveInfo(ctx);
        // A network that is present but not yet connected counts as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected network that isn't mobile, ethernet included, is reported as NETWORK_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_WIFI;
        }
        // Only the LTE subtype gives NETWORK_4G; every other mobile subtype, newer ones too, gives
        // NETWORK_MOBILE.
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? NETWORK_4G : NETWORK_MOBILE;
    }
}
