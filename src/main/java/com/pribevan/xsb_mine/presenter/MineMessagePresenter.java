/*
 * Drives the message center. Each list or action method wraps its parameters in a single-entry
 * map, builds a call on the Api service and passes it to CreateTaskFactory.createTask with a
 * distinct request code, so one view can tell the six results apart. The four list methods share
 * start() for cursor paging. The swMaiMa methods make no network call; they only send statistics
 * events. onDestroy clears the view, so later requests are created with a null view.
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
import com.pribevan.xsb_mine.bean.MineCommentBean;
import com.pribevan.xsb_mine.response.AssociateResponse;
import com.pribevan.xsb_mine.response.HotResponse;
import com.pribevan.xsb_mine.response.MessageResponse;
import com.pribevan.xsb_mine.response.MineCommentResponse;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

import java.util.Collections;
import java.util.Map;

/**
 * 消息中心：回复 0、通知 1、点赞 2、删除通知 3、热门推送 4、关联 5；游标为 null 取第一页
 */
public class MineMessagePresenter implements IBasePresenter {

    public interface Api {
        @GET("mine/reply_list")
        BaseTask<RT<MineCommentResponse>> getMyReplyList(Object params);

        @GET("mine/notice_list")
        BaseTask<RT<MessageResponse>> getMessageList(Object params);

        @POST("mine/reply/like")
        BaseTask<RT<BaseResponse>> zan(Object params);

        @POST("mine/notice/delete")
        BaseTask<RT<BaseResponse>> deleteMessage(Object params);

        @GET("mine/hot_push_list")
        BaseTask<RT<HotResponse>> getHotList(Object params);

        @GET("mine/associate_list")
        BaseTask<RT<AssociateResponse>> getAssociateList(Object params);
    }

    private IBaseView view;
    private final Api api = CreateTaskFactory.createService(Api.class);

    public MineMessagePresenter(IBaseView view) {
        this.view = view;
    }

    /**
     * Turns a paging cursor into the query map: null means the first page and yields no map, and
     * 1500 yields {start=1500}. The explicit type witness makes the result a Map<String, Object>
     * rather than a Map<String, Long>.
     */
    private static Map<String, Object> start(Long cursor) {
        return cursor == null ? null : Collections.<String, Object>singletonMap("start", cursor);
    }

    public void getMyReplyList(Long cursor) {
        CreateTaskFactory.createTask(view, api.getMyReplyList(start(cursor)), 0);
    }

    public void getMessageList(Long cursor) {
        CreateTaskFactory.createTask(view, api.getMessageList(start(cursor)), 1);
    }

    /**
     * Likes a reply comment by its id; the outcome arrives under request code 2.
     */
    public void zan(String commentId) {
        CreateTaskFactory.createTask(view, api.zan(Collections.singletonMap("comment_id", commentId)), 2);
    }

    public void deleteMessage(String id) {
        CreateTaskFactory.createTask(view, api.deleteMessage(Collections.singletonMap("id", id)), 3);
    }

    public void getHotList(Long cursor) {
        CreateTaskFactory.createTask(view, api.getHotList(start(cursor)), 4);
    }

    public void getAssociateList(Long cursor) {
        CreateTaskFactory.createTask(view, api.getAssociateList(start(cursor)), 5);
    }

    /**
     * Sends the like event with the comment id and its article id as parameters; the second create
     * argument, the event code, is left empty.
     */
    public void swMaiMaZanEvent(MineCommentBean bean) {
        StatisticsTracker.track(StatisticsBuilder.create("“消息中心”→点赞", "", "Comment", "消息中心页")
                .addParam("commentID", bean.id)
                .addParam("newsID", bean.channel_article_id));
    }

    /**
     * Records opening the original article, with the article id and the bean's url as parameters.
     */
    public void swMaiMaLookNewsEvent(MineCommentBean bean) {
        StatisticsTracker.track(StatisticsBuilder.create("“消息中心”→查看原文", "", "AppContentClick", "消息中心页")
                .addParam("newsID", bean.channel_article_id)
                .addParam("se_ilurl", bean.url));
    }

    /**
     * StatisticsBuilder.create takes event_code before ce_name, which is the reverse of this
     * method's own parameter order, so the arguments are swapped here on purpose.
     */
    public void swMaiMaEvent(String se_name, String ce_name, String event_code, String page_type, String tab_name) {
        StatisticsTracker.track(StatisticsBuilder.create(se_name, event_code, ce_name, page_type).addParam("tabName", tab_name));
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
