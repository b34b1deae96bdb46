/*
 * Turns a flat string map into one statistics event and sends it.
 */
package com.pribevan.xsb_mine.utils;

import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

import java.util.Map;

public class SensorsTrackUtils {

    /**
     * se_name、event_code、ce_name、page_type 组成事件，其余键作为参数
     */
    public static void track(Map<String, String> event) {
        // A key that is absent from the map gives null for that part of the event.
        StatisticsBuilder builder = StatisticsBuilder.create(event.get("se_name"), event.get("event_code"), event.get("ce_name"), event.get("page_type"));
        // Parameters are added in the map's own iteration order.
        for (Map.Entry<String, String> entry : event.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        StatisticsTracker.track(builder);
    }
}
