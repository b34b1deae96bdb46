/*
 * Static tracker: init stores the context and device fields, and track formats each event with
 * them into one Log.i line.
 */
package com.pribevan.xsb_statistics;

import android.util.Log;

import com.alibaba.fastjson.JSON;

/**
 * 统计上报：本版本没有接入统计后台，事件只写入日志
 */
public class StatisticsTracker {
    private static final String TAG = "StatisticsTracker";
    private static StatisticsContext context;
    private static String oem;
    private static String deviceId;

    public static void init(StatisticsContext ctx, String oem, String deviceId, boolean debug) {
        StatisticsTracker.context = ctx;
        StatisticsTracker.oem = oem;
        StatisticsTracker.deviceId = deviceId;
    }

    public static void track(StatisticsBuilder builder) {
        // A null builder is dropped silently.
        if (builder == null) return;
        // Before init the channel is blank, and oem and device print as null.
        Log.i(TAG, String.format("[%s] %s %s page=%s key=%s oem=%s device=%s params=%s extra=%s",
                context == null ? "" : context.getChannel(), builder.eventCode, builder.eventName, builder.pageName,
                builder.eventKey, oem, deviceId, JSON.toJSONString(builder.params), JSON.toJSONString(builder.extraParams)));
    }
}
