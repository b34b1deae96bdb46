/*
 * Plain data holder for one hot push entry: its title, its target url and a boxed sort number.
 */
package com.pribevan.xsb_mine.bean;

/**
 * 热门推送
 */
public class PushNotifiesBean {
    public String title;
    public String url;
    public Long sort_number;
}
