/*
 * Sends the three local-number requests of a detail screen through CreateTaskFactory: the
 * classification list, follow or unfollow, and the push switch. Each method builds its task from a
 * fresh Api service and hands it to the view along with a request code (0, 3 or 4), so one
 * callback in the view can tell the results apart. The follow and push calls also pass an extra
 * value along with the task, and both build their body through params.
 */
package com.pribevan.xsb_news.presenter;

import android.view.View;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.response.NewsMoreLocalNumberResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 地方号：分类列表（请求码 0）、关注（3，额外参数为点击的 View）、推送开关（4，额外参数为开关状态）
 */
public class NewsLocalNumberDetailPresenter implements IBasePresenter {

    /**
     * Each path is sent as written; attention and push send the map from params as their body.
     */
    public interface Api {
        @GET("local_number/classifications")
        BaseTask<RT<NewsMoreLocalNumberResponse>> getMoreLocalNumber();

        @POST("local_number/follow")
        BaseTask<RT<BaseResponse>> attention(Map<String, Object> params);

        @POST("local_number/push")
        BaseTask<RT<BaseResponse>> push(Map<String, Object> params);
    }

    private IBaseView view;

    public NewsLocalNumberDetailPresenter(IBaseView view) {
        this.view = view;
    }

    public void getMoreLocalNumber() {
        CreateTaskFactory.createTask(view, CreateTaskFactory.createService(Api.class).getMoreLocalNumber(), 0);
    }

    public void attention(View extra, String localNumberId, boolean follow) {
        // Example: attention(button, "12", true) sends {id=12, follow=true} under request code 3.
        CreateTaskFactory.createTask(view, extra, CreateTaskFactory.createService(Api.class).attention(params(localNumberId, "follow", follow)), 3);
    }

    public void push(boolean extra, String localNumberId, boolean enable) {
        CreateTaskFactory.createTask(view, extra, CreateTaskFactory.createService(Api.class).push(params(localNumberId, "enable", enable)), 4);
    }

    /**
     * Builds a new two-entry body for each call; key is only ever "follow" or "enable". Example:
     * params("12", "enable", false) gives {id=12, enable=false}.
     */
    private static Map<String, Object> params(String id, String key, boolean value) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put(key, value);
        return params;
    }

    @Override
    public void onDestroy() {
    }
}
