/*
 * Drives the comment screen through CreateTaskFactory, with results routed by request code. The
 * list (1) goes to the stored view and deletion (6) goes to the activity passed in, while a like
 * (5) comes back to this presenter's annotated methods. commentZan stores the activity and adapter
 * in fields so those result methods can reach them later, and onDestroy clears the fields. The
 * static helper fills the list header from the NewsDetailBean in the intent and builds the
 * arguments for the page that posts a comment.
 */
package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news.response.NewsCommentResponse;
import com.pribevan.xsb_news_common.adapter.NewsCommentAdapter;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论列表页：列表（请求码 1）、删除自己的评论（6，额外参数为该评论），点赞的结果由本类处理（5）
 */
public class NewsCommentPresenter implements IBasePresenter {
    /**
     * 打开评论页时带上的稿件（NewsDetailBean）
     */
    public static final String NEWS_DETAIL_KEY = "NewsDetailBean";

    /**
     * Endpoint declarations that CreateTaskFactory.createService turns into runnable tasks.
     */
    public interface Api {
        @GET("comment/list")
        BaseTask<RT<NewsCommentResponse>> getCommentList(GetNewsCommentRequest request);

        @POST("comment/delete")
        BaseTask<RT<BaseResponse>> deleteComment(Map<String, Object> params);
    }

    private IBaseView view;
    /**
     * Held only between commentZan and its result; a second like sent before the first answers
     * replaces both fields.
     */
    private Activity zanActivity;
    private NewsCommentAdapter zanAdapter;

    public NewsCommentPresenter(IBaseView view) {
        this.view = view;
    }

    /**
     * @param type 1 社区视频，其他为新闻（请求里已带对应的 id）
     */
    public void getCommentList(GetNewsCommentRequest request, LoadType loadType, int type) {
        // The result arrives at the view's method for request code 1.
        CreateTaskFactory.createTask(view, CreateTaskFactory.createService(Api.class).getCommentList(request), 1);
    }

    /**
     * 点赞：已赞过只提示；成功后更新该条的赞数
     */
    public void commentZan(Activity activity, NewsCommentBean bean, NewsCommentAdapter adapter, BaseTask task) {
        // A null bean returns silently, and an already-liked comment only shows a toast without
        // sending anything.
        if (bean == null) return;
        if (bean.liked) {
            ToastUtils.showShortToast(activity, activity.getString(R.string.news_comment_already_zan));
            return;
        }
        zanActivity = activity;
        zanAdapter = adapter;
        // The caller supplies the task and this presenter is the result host. The bean travels
        // along as the extra argument that commentZanSuccess receives.
        CreateTaskFactory.createTask(this, bean, task, 5);
    }

    @MvpNetResult(netRequestCode = 5)
    public void commentZanSuccess(BaseResponse response, NewsCommentBean bean) {
        // Updates the bean in place, so its row shows the new count once the adapter refreshes;
        // the count is not fetched again from the server.
        bean.liked = true;
        bean.like_count++;
        if (zanAdapter != null) zanAdapter.notifyDataSetChanged();
    }

    @MvpNetResult(netRequestCode = 5, isSuccess = false)
    public void commentZanFail(String message, int code) {
        if (zanActivity != null) ToastUtils.showShortToast(zanActivity, message);
    }

    public NewsDetailBean getNewsDetailBean(Intent intent) {
        // A null intent gives null instead of throwing.
        return intent == null ? null : intent.getParcelableExtra(NEWS_DETAIL_KEY);
    }

    /**
     * 长按自己的评论：确认后删除，结果交给 activity 请求码 6 的方法
     */
    public void onLongClick(final Activity activity, final NewsCommentBean bean) {
        // Only the user's own comments open the dialog.
        if (bean == null || !bean.mine) return;
        XSBDialog.createDialog(activity, activity.getString(R.string.news_comment_delete_title), null,
                activity.getString(R.string.news_comment_delete_cancel), activity.getString(R.string.news_comment_delete_confirm))
                .setOnDialogClickListener(new XSBDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(XSBDialog dialog, boolean confirm) {
                        // The dialog closes on either button, and only confirm sends the request.
                        dialog.dismiss();
                        if (confirm) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("comment_id", bean.id);
                            // Here the activity is the result host, so its code 6 method receives
                            // the response together with the deleted comment.
                            CreateTaskFactory.createTask(activity, bean, CreateTaskFactory.createService(Api.class).deleteComment(params), 6);
                        }
                    }
                }).show();
    }

    /**
     * 列表头显示稿件的栏目、标题和评论数；返回的参数用于打开发表评论页
     */
    public static Bundle initNewsTitleAndCommentNun(Intent intent, TextView tag, TextView title, TextView commentCount) {
        NewsDetailBean bean = intent.getParcelableExtra(NEWS_DETAIL_KEY);
        if (bean != null) {
            tag.setText(bean.channel_name);
            title.setText(bean.doc_title);
            // A count of zero or less uses the separate no-comment string. Otherwise the count is
            // formatted by ViewUtils.formatCount and placed into the header format.
            commentCount.setText(bean.comment_count > 0
                    ? String.format(commentCount.getContext().getString(R.string.news_news_detail_comment_header), ViewUtils.formatCount(bean.comment_count))
                    : commentCount.getContext().getString(R.string.news_news_detail_comment_header_0));
        }
        // All extras are copied into a new Bundle, so adding to it leaves the intent unchanged. id
        // is then set from JumpUtils.getString, replacing any id already in the extras.
        Bundle bundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        bundle.putString("id", JumpUtils.getString("id", intent));
        return bundle;
    }

    @Override
    public void onDestroy() {
        // Drops the stored activity and adapter, so a like result arriving later still updates the
        // bean but shows no toast and refreshes nothing.
        zanActivity = null;
        zanAdapter = null;
    }
}
