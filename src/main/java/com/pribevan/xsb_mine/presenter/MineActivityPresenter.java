/*
 * Requests the user's activity list and activity deletion through an Api service built from the
 * annotated interface. Each call is wrapped with CreateTaskFactory.createTask under a fixed
 * request code. onDestroy drops the view reference, so a list request made after it passes a null
 * view.
 */
package com.pribevan.xsb_mine.presenter;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.response.MineActivityResponse;

import java.util.Collections;

/**
 * 我的活动：列表（请求码 0）与删除（请求码 1）
 */
public class MineActivityPresenter implements IBasePresenter {

    public interface Api {
        @GET("mine/activity_list")
        BaseTask<RT<MineActivityResponse>> getMyActivityList(Object params);

        @POST("mine/activity/delete")
        BaseTask<RT<BaseResponse>> deleteMyActivity(Object params);
    }

    private IBaseView view;
    /**
     * The service is created once for each presenter, when the presenter is constructed.
     */
    private final Api api = CreateTaskFactory.createService(Api.class);

    public MineActivityPresenter(IBaseView view) {
        this.view = view;
    }

    /**
     * time 为 null 取第一页，否则取排在它之后的
     */
    public void getMyActivityList(Long time) {
        // Example: time 1500 sends {start=1500}, while null sends no parameter map at all.
        CreateTaskFactory.createTask(view, api.getMyActivityList(time == null ? null : Collections.singletonMap("start", time)), 0);
    }

    public void deleteMyActivity(Object target, String id) {
        // The result is tied to target rather than to the view given at construction.
        CreateTaskFactory.createTask(target, api.deleteMyActivity(Collections.singletonMap("id", id)), 1);
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
