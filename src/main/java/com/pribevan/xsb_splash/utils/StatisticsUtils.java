package com.pribevan.xsb_splash.utils;

import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

public class StatisticsUtils {

    public static StatisticsBuilder getBuilder(String eventName, String eventCode, String eventKey, String pageName) {
        return StatisticsBuilder.create(eventName, eventCode, eventKey, pageName);
    }

    public static void onEvent(StatisticsBuilder builder) {
        StatisticsTracker.track(builder);
    }
}
