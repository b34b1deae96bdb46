/*
 * Stand-in for the maker's push SDK (com.xsb.push, not published): there is no push service; init
 * keeps the settings and, like a registration that succeeded, reports this device's client id to
 * the listener on the main thread.
 */
package com.xsb.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.PushManager;

public class PushManager2 {
    private static PushConfig config;

    public static void init(final Context context, final PushConfig pushConfig) {
        config = pushConfig;
        if (pushConfig.messageListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pushConfig.messageListener.onReceiveClientId(context, PushManager.getInstance().getClientid(context));
            }
        });
    }

    public static PushConfig getConfig() {
        return config;
    }
}
