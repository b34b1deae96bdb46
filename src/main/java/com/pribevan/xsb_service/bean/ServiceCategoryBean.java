/*
 * One category as parsed; ServicePresenter later turns it into a tab and into list rows.
 */
package com.pribevan.xsb_service.bean;

import java.util.List;

/**
 * 一个服务分类及其服务
 */
public class ServiceCategoryBean {
    public String category_id;
    public String category_name;
    public List<ServiceBean> service_list;
}
