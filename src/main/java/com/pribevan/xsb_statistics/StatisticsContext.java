/*
 * Supplies the application context, per-backend keys and URLs, and the channel; StatisticsTracker
 * reads only the channel.
 */
package com.pribevan.xsb_statistics;

import android.content.Context;

/**
 * 统计所需的应用信息：各统计后台的 key 和地址
 */
public interface StatisticsContext {
    Context getApplicationContext();

    String getWMAppKey();

    String getWMAppUrl();

    long getWMAppId();

    String getScDebugUrl();

    String getScReleaseUrl();

    String getSHWAnalyticsKey();

    String getChannel();
}
