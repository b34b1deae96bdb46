/*
 * Plain data holder for one notice; push_time is a boxed Long and may hold null.
 */
package com.pribevan.xsb_mine.bean;

/**
 * 一条通知
 */
public class Message {
    public String id;
    public String title;
    public String content;
    public Long push_time;
}
