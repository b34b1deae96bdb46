/*
 * Declares the mine module's GET endpoints in MineService and builds tasks from them. getService
 * asks CreateTaskFactory for the service on each call. The two instance methods build the paged
 * revelation and read-history tasks from a MineBrokeNewsRequest, whose start is null for the first
 * page. The singleton INSTANCE holds no state of its own.
 */
package com.pribevan.xsb_mine.utils;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.request.MineBrokeNewsRequest;
import com.pribevan.xsb_mine.response.FunctionSwitcherResponse;
import com.pribevan.xsb_mine.response.MineBrokeNewsListResponse;
import com.pribevan.xsb_mine.response.MineFragmentResponse;
import com.pribevan.xsb_mine.response.MineReadHistoryListResponse;

/**
 * “我的”模块的网络任务
 */
public class MineBrokeNewsTaskBuilder {

    public interface MineService {
        /**
         * 账户详情（rst）
         */
        @GET("mine/account_detail")
        BaseTask<RT<MineFragmentResponse>> getAccountDetails();

        /**
         * 页面布局（config_json），登录时带账户详情
         */
        @GET("mine/layout")
        BaseTask<RT<MineFragmentResponse>> getMineInfo();

        @GET("mine/app_feature")
        BaseTask<RT<FunctionSwitcherResponse>> getFunctionSwitchers();

        /**
         * Uses the same app_feature path as getFunctionSwitchers but parses the reply into
         * MineFragmentResponse, whose app_feature field has the same type.
         */
        @GET("mine/app_feature")
        BaseTask<RT<MineFragmentResponse>> getAppFeatureConfig();

        @GET("mine/revelation_list")
        BaseTask<RT<MineBrokeNewsListResponse>> getRevelationList(MineBrokeNewsRequest request);

        @GET("mine/read_history")
        BaseTask<RT<MineReadHistoryListResponse>> getReadHistory(MineBrokeNewsRequest request);
    }

    private static final MineBrokeNewsTaskBuilder INSTANCE = new MineBrokeNewsTaskBuilder();

    /**
     * Every caller shares this single instance; it has no fields to keep in step.
     */
    public static MineBrokeNewsTaskBuilder getInstance() {
        return INSTANCE;
    }

    public static MineService getService() {
        return CreateTaskFactory.createService(MineService.class);
    }

    /**
     * 我的爆料
     */
    public BaseTask<RT<MineBrokeNewsListResponse>> withRequest(MineBrokeNewsRequest request) {
        return getService().getRevelationList(request);
    }

    /**
     * 阅读历史
     */
    public BaseTask<RT<MineReadHistoryListResponse>> getReadHistory(MineBrokeNewsRequest request) {
        return getService().getReadHistory(request);
    }
}
