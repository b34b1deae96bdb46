/*
 * Carries one push message: link, title, body, and a time that defaults to -1.
 */
package com.pribevan.xsb_main.bean;

public class PushBean {
    public long time = -1l;
    public String url;
    public String title;
    public String content;
}
