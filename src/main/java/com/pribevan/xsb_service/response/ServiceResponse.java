/*
 * Parsed service page data: the base response fields, a banner list and a list of service
 * categories.
 */
package com.pribevan.xsb_service.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;

import java.util.List;

public class ServiceResponse extends BaseResponse {
    /**
     * 轮播图，为空时隐藏
     */
    public List<BannerBean> top_list;
    public List<ServiceCategoryBean> category_list;
}
