package com.pribevan.xsb_news.response;

import com.pribevan.mvp.news_title.WeatherDataBean;

/**
 * The weather of a district, shown in the title bar.
 */
public class GetWeatherDataResponse extends WeatherDataBean {
}
