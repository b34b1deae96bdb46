/*
 * Category id and name copied from ServiceCategoryBean by handleServiceCategoryList.
 */
package com.pribevan.xsb_service.bean;

/**
 * 分类 tab
 */
public class ServiceTab {
    public String category_id;
    public String category_name;
}
