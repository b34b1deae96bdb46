/*
 * Static wrappers used by the service page. getBuilder creates a StatisticsBuilder and onEvent
 * hands it to StatisticsTracker. onPageStart and onPageEnd pass the builder to the page-stay
 * helpers in ViewUtils, the latter together with a start value supplied by the caller. None of
 * them keeps state.
 */
package com.pribevan.xsb_service.utils;

import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

/**
 * 服务页的统计事件
 */
public class StatisticsUtils {

    public static StatisticsBuilder getBuilder(String eventName, String eventCode, String eventKey, String pageName) {
        return StatisticsBuilder.create(eventName, eventCode, eventKey, pageName);
    }

    public static void onEvent(StatisticsBuilder builder) {
        StatisticsTracker.track(builder);
    }

    public static void onPageStart(StatisticsBuilder builder) {
        ViewUtils.startPageStay(builder);
    }

    public static void onPageEnd(StatisticsBuilder builder, long start) {
        ViewUtils.endPageStay(builder, start);
    }
}
