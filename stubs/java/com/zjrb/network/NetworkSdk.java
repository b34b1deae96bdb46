/*
 * Stand-in for the maker's network SDK (com.zjrb.network, not published): keeps the settings of
 * init and sends them as headers with every request of com.core.network.BaseTask.
 */
package com.zjrb.network;

import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkSdk {
    private static final Map<String, String> HEADERS = new LinkedHashMap<>();

    public static void init(Application app, NetworkConfig.NetworkConfigBuilder builder) {
        synchronized (HEADERS) {
            HEADERS.clear();
            if (builder.appVersion != null) HEADERS.put("X-APP-VERSION", builder.appVersion);
            HEADERS.put("X-VERSION-CODE", String.valueOf(builder.versionCode));
            HEADERS.put("X-ENVIRONMENT", String.valueOf(builder.environment));
        }
    }

    public static Map<String, String> headers() {
        synchronized (HEADERS) {
            return new LinkedHashMap<>(HEADERS);
        }
    }
}
