package com.pribevan.xsb_service.bean;

/**
 * 一个服务格子；is_title 为 true 时是分类标题行（name 为分类名）
 */
public class ServiceBean {
    public String id;
    public String name;
    public String pic_url;
    /**
     * 为空时点击不跳转
     */
    public String service_url;
    public boolean is_title;
}
