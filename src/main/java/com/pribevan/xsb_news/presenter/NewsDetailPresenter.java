/*
 * Helpers for the article page: a favourite request whose result goes to the caller's code 2
 * method, statistics builders that attach the article's id, title and url, and a timer that closes
 * the page of a withdrawn article. Both statistics methods go through getSWBuilder, so every event
 * sent from here carries the same article params whenever a bean is given.
 */
package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.Intent;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_statistics.StatisticsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 稿件详情页：收藏（请求码 2）和稿件统计
 */
public class NewsDetailPresenter implements IBasePresenter {
    /**
     * 撤回提示显示多久后关闭页面
     */
    public static final long WITHDRAWN_CLOSE_DELAY = 2000;

    public interface Api {
        @POST("article/favourite")
        BaseTask<RT<BaseResponse>> favourite(Map<String, Object> params);
    }

    /**
     * 收藏或取消收藏，结果交给 host 请求码 2 的方法
     */
    public void favourite(Object host, String articleId, boolean favourite) {
        // true adds the favourite and false removes it; both go to the same endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("id", articleId);
        params.put("favourite", favourite);
        CreateTaskFactory.createTask(host, CreateTaskFactory.createService(Api.class).favourite(params), 2);
    }

    public StatisticsBuilder getSWBuilder(String eventName, String eventCode, String eventKey, String pageName, NewsDetailBean bean) {
        StatisticsBuilder builder = StatisticsBuilder.create(eventName, eventCode, eventKey, pageName);
        if (bean != null) {
            // With a null bean the builder holds only the four event fields.
            builder.addParam("newsID", bean.id).addParam("newsTitle", bean.doc_title)
                    .addParam(null, "se_objectID", bean.id).addParam(null, "se_ilurl", bean.url);
        }
        return builder;
    }

    /**
     * 稿件行为统计：0 阅读，4 分享
     */
    public void onSHWAnalyticsEvent(NewsDetailBean bean, int actionType, Object extra) {
        // The event code is built from the action type; for example, actionType 4 gives SHW4.
        ViewUtils.reportStatistics(getSWBuilder("稿件行为", "SHW" + actionType, "SHWAction", "新闻详情页", bean)
                .addParam("actionType", actionType));
    }

    public void onEvent(String eventName, String eventCode, String eventKey, String pageName, NewsDetailBean bean,
                        String channel, String objectType, String extra1, String extra2, String extra3) {
        // Adds the share channel and object type on top of the common article params.
        ViewUtils.reportStatistics(getSWBuilder(eventName, eventCode, eventKey, pageName, bean)
                .addParam("shareChannel", channel).addParam(null, "se_objectType", objectType));
    }

    /**
     * 稿件已撤回：稍后把稿件 id 作为结果返回并关闭页面；页面关闭时取消返回的 Timer
     */
    public static Timer setResult(final Activity activity, final String articleId) {
        // A new Timer is created on each call, and its task runs on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Setting the result and finishing must happen on the UI thread, so the work is
                // posted back through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putExtra("id", articleId);
                        // Whichever page started this one for a result receives RESULT_OK with the
                        // withdrawn article's id.
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                });
            }
        }, WITHDRAWN_CLOSE_DELAY);
        // The caller keeps the Timer and cancels it when the page closes, which stops a later
        // finish on a page that is already gone.
        return timer;
    }

    @Override
    public void onDestroy() {
    }
}
