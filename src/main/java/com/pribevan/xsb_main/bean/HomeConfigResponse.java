/*
 * Home configuration payload: a list of tab configs, plus the score notice inherited from
 * BaseResponse.
 */
package com.pribevan.xsb_main.bean;

import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.xsb_core_net.basebean.BaseResponse;

import java.util.List;

/**
 * 首页配置：底部各 Tab 的配置
 */
public class HomeConfigResponse extends BaseResponse {
    public List<MainTabBean> config_json;
}
