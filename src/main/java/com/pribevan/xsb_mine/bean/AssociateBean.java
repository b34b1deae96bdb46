/*
 * Plain data holder for one associated message, read from AssociateResponse.message_list.
 */
package com.pribevan.xsb_mine.bean;

/**
 * 关联消息：message_type 为 1、2、11、12 时点击打开 url（为空表示原贴已删）
 */
public class AssociateBean {
    public String content;
    public Long created_at;
    public int message_type;
    public String url;
}
