/*
 * Immutable event identity plus two mutable parameter maps. Both addParam overloads return this
 * for chaining, and StatisticsTracker serializes both maps as JSON.
 */
package com.pribevan.xsb_statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条统计事件：事件名、事件编码、事件 key、页面名，以及普通参数和扩展（se_*）参数
 */
public class StatisticsBuilder {
    public final String eventName;
    public final String eventCode;
    public final String eventKey;
    public final String pageName;
    /**
     * LinkedHashMap keeps insertion order in the logged JSON; repeating a key replaces its value.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();
    public final Map<String, Object> extraParams = new LinkedHashMap<>();

    private StatisticsBuilder(String eventName, String eventCode, String eventKey, String pageName) {
        this.eventName = eventName;
        this.eventCode = eventCode;
        this.eventKey = eventKey;
        this.pageName = pageName;
    }

    public static StatisticsBuilder create(String eventName, String eventCode, String eventKey, String pageName) {
        return new StatisticsBuilder(eventName, eventCode, eventKey, pageName);
    }

    public StatisticsBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * 扩展参数，group 可为 null
     */
    public StatisticsBuilder addParam(String group, String key, Object value) {
        // Group "user" and key "id" are stored under "user.id"; a null group stores the bare key.
        extraParams.put(group == null ? key : group + "." + key, value);
        return this;
    }
}
