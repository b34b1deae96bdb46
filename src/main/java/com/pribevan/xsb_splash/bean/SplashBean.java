/*
 * Public data holder for one start page entry, parsed from the response list; it has no behavior.
 */
package com.pribevan.xsb_splash.bean;

/**
 * 启动页数据：一张广告图或一段视频
 */
public class SplashBean {
    public String id;
    public String mlf_id;
    public String title;
    /**
     * 点击广告打开的链接，为空时点击只做统计
     */
    public String url;
    /**
     * 2 视频，其他为图片
     */
    public int start_page_type;
    public String pic_url;
    public String video_url;
    /**
     * 展示时长，单位秒
     */
    public int duration;
}
