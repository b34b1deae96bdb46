/*
 * Start page response: the base response fields plus the list parsed from app_start_page_list.
 */
package com.pribevan.xsb_splash.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_splash.bean.SplashBean;

import java.util.List;

public class SplashResponse extends BaseResponse {
    /**
     * 启动页列表，只用第一项；为空时没有启动页
     */
    public List<SplashBean> app_start_page_list;
}
