/*
 * Plain weather data shown by NewsTitleView: temperature range, day and night icon URLs, and the
 * page opened when the weather view is clicked.
 */
package com.pribevan.mvp.news_title;

/**
 * 天气信息
 */

public class WeatherDataBean {


    /**
     * 最高气温
     */
    public String high_tmp;
    /**
     * 最低气温
     */
    public String low_tmp;
    public String h5_share_url;
    public String weather_logo_url;
    /**
     * 白天天气图标url
     */
    public String weather_logo_day;
    /**
     * 夜间天气图标url
     */
    public String weather_logo_night;


}
