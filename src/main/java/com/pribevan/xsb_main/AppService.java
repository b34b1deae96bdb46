/*
 * Declares the relative endpoints the main module calls. CreateTaskFactory.createService turns
 * this interface into an implementation whose methods return BaseTask wrappers. XSBApplication
 * passes those to CreateTaskFactory.createTask with a request code, and the @MvpNetResult handlers
 * with the matching code receive the results.
 */
package com.pribevan.xsb_main;

import com.core.network.BaseTask;
import com.xsb.bean.SignedBean;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_main.bean.BindPushClientIdRequest;
import com.pribevan.xsb_main.bean.CheckVersionResponse;
import com.pribevan.xsb_main.bean.HomeConfigResponse;
import com.pribevan.xsb_main.bean.MainFunctionSwitcherResponse;

public interface AppService {
    /**
     * Sends the push client id obtained in XSBApplication.bindPushCliendId; the reply is only
     * wrapped in a plain BaseResponse.
     */
    @POST("account/client_id")
    BaseTask<RT<BaseResponse>> bindPushClientId(BindPushClientIdRequest request);

    @GET("user_mumber/sign")
    BaseTask<RT<SignedBean>> getSign();

    /**
     * 检查升级接口
     */
    @GET("app_version/detail")
    BaseTask<RT<CheckVersionResponse>> getCheckVersion();

    /**
     * 首页配置
     */
    @GET("app_version_customize_config")
    BaseTask<RT<HomeConfigResponse>> getHomeConfig();

    /**
     * 引用内容图片灰度
     */
    @GET("app_feature_switch/list")
    @MvpNetIsCache(cacheMode = MvpNetIsCache.CacheMode.AFTER)
    BaseTask<RT<MainFunctionSwitcherResponse>> getFunctionSwitchers();
}
