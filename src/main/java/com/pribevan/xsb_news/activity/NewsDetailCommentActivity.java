/*
 * Shows a paged comment list for either a community video (TYPE_KEY equal to 1) or a news article
 * (any other value). That type picks the request ids, the like request, the load-more cursor
 * field, whether long-press is handled, and whether click statistics or page-stay timing are
 * reported. initView builds a header, sets up the adapter and the list listeners, then starts the
 * first load through the presenter. Results come back through the MvpNetResult methods: request
 * code 1 handles the list and code 6 handles deletions. Actions that need a login pass request
 * codes 3001 or 4001, and onActivityResult resumes them after a successful login.
 */
package com.pribevan.xsb_news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.api.ApiRequestFactory;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.community.request.CommunityZanRequest;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.view.LoadingView;
import com.pribevan.view.dialog.XSBDialog;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsCommentPresenter;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentZanRequest;
import com.pribevan.xsb_news.response.NewsCommentResponse;
import com.pribevan.xsb_news_common.adapter.NewsCommentAdapter;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;
import com.pribevan.xsb_statistics.StatisticsBuilder;

/**
 * Description: 新闻评论列表
 */
public class NewsDetailCommentActivity extends BaseActivity<NewsCommentPresenter> implements ItemClickListener<NewsCommentBean>, LoadingView.ReloadListener, XRecyclerView.XRecyclerViewListener, NewsCommentHeaderViewHolder.HeaderListener {
    /**
     * 1 selects the community path; any other value takes the news path.
     */
    int type;//0 新闻类型进入
    /**
     * Read from the intent only on the community path, where it supplies page-stay parameters if
     * present.
     */
    CommunityVideoBean communityVideoBean;
    public static final String video_rel_idKey = "video_rel_id";
    /**
     * One request object is reused for every load; its start field is the paging cursor, reset by
     * onFlash and moved forward by loadMore.
     */
    GetNewsCommentRequest mRequest;
    TextView tv_tag;
    TextView rtv_title;
    @BindView(R.id.lv_loading)
    LoadingView lv_loading;
    @BindView(R.id.xrv_data)
    XRecyclerView xrv_data;
    TextView rtv_commentCount;
    NewsCommentAdapter adapter;
    /**
     * Remembers the mode of the last load so the result callbacks report success or failure to
     * xrv_data under that same mode.
     */
    LoadType loadType;
    View headerView;
    /**
     * Returned by initNewsTitleAndCommentNun and handed to the reply page by jumpReply.
     */
    Bundle bundle;
    /**
     * The last tapped comment, kept so that a login finished under request code 4001 can still
     * open its reply page.
     */
    private NewsCommentBean bean;
    StatisticsBuilder builder;

    @OnClick(R.id.rtv_comment)
    @Override
    public void onClick(View v) {
        // The reply button is bound by annotation; a view with id itl_zan carries its comment in
        // the xsb_view_tag_item tag.
        if (v.getId() == R.id.rtv_comment) {
            // If checkLogin returns false, the reply waits until onActivityResult sees RESULT_OK
            // with request code 3001.
            if (!ViewUtils.checkLogin(this, 3001)) return;
            jumpReply();
        } else if (v.getId() == R.id.itl_zan) {//评论点赞
            NewsCommentBean newsCommentBean = (NewsCommentBean) v.getTag(R.id.xsb_view_tag_item);
            // The community path likes through CommunityZanRequest with the comment id and 2; the
            // news path uses GetNewsCommentZanRequest.
            presenter.commentZan(this, newsCommentBean, adapter, type == 1 ? ApiRequestFactory.getInstance().buildRequest(new CommunityZanRequest(newsCommentBean.id, 2)) : ApiRequestFactory.getInstance().buildRequest(new GetNewsCommentZanRequest(newsCommentBean.id)));
            if (type != 1) {//社区类型不在此统计
                NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
                ViewUtils.reportStatistics(new NewsDetailPresenter().getSWBuilder("点击“点赞”", "A0021", "Support", "评论页", newsDetailBean)
                        .addParam("supportType", "评论").addParam(null, "se_objectType", "C01"));
            }
        }
    }

    public void jumpReply() {
        // Request code 1 lets onActivityResult pass RESULT_OK back to this page's caller once a
        // reply is posted.
        JumpUtils.activityJump(this, R.string.NewsReplyNewsDetailActivity, bundle, 1);
        if (type != 1) {//社区类型不在此统计
            NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
            ViewUtils.reportStatistics(new NewsDetailPresenter().getSWBuilder("点击“来，说两句”", "900011", "AppTabClick", "评论页", newsDetailBean)
                    .addParam("clickTabName", "来，说两句")
                    .addParam(null, "se_objectType", "C01"));
        }
    }


    @Override
    public void initView(NewsCommentPresenter presenter) {
        // Stays false on the community path, so the first-visit dialog can never show there.
        boolean isFirstInCommentList = false;
        type = JumpUtils.getInt("TYPE_KEY", getIntent());
        if (type == 1) {//社区类型
            communityVideoBean = getIntent().getParcelableExtra("communityVideoBean");
            builder = ViewUtils.createBuilder("页面停留时长", "A0010", "PageStay", "视频评论页");
            if (null != communityVideoBean) {
                builder.addParam(null, "se_objectShortName", communityVideoBean.thread_title)
                        .addParam(null, "se_ilurl", communityVideoBean.share_url)
                        .addParam(null, "se_objectType", "C21");
            }
        } else {//新闻列表页面进入
            // The flag is read and then cleared at once, so only the first news-path visit sees
            // the dialog, even if it is closed early.
            isFirstInCommentList = SPUtil.get().getBoolean("isFirstInCommentList", true);
            SPUtil.get().put("isFirstInCommentList", false);
        }

        // Inflated against the list without attaching, so the layout params fit the list before
        // addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.news_header_news_comment, xrv_data, false);
        CardView cv_card = headerView.findViewById(R.id.cv_card);
        tv_tag = headerView.findViewById(R.id.tv_tag);
        rtv_title = headerView.findViewById(R.id.rtv_title);
        int visibility = type == 1 ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibility(cv_card, visibility);
        rtv_commentCount = headerView.findViewById(R.id.rtv_commentCount);
        //添加HeaderView header显示文章发布标题等信息
        xrv_data.addHeaderView(headerView);
        // Fills the header's tag, title and count views from the intent and returns the bundle
        // used by jumpReply.
        bundle = NewsCommentPresenter.initNewsTitleAndCommentNun(getIntent(), tv_tag, rtv_title, rtv_commentCount);
        //初始化列表adapter
        xrv_data.setAdapter(adapter = new NewsCommentAdapter(R.layout.news_item_news_comment).setListener(this));
        adapter.setOnItemClickListener(this);
        //设置listview 下拉刷新 监听
        xrv_data.setXRecyclerViewListener(this);

        // The same "id" extra goes into the first constructor argument on the news path and into
        // the second on the community path; the other argument is null.
        mRequest = new GetNewsCommentRequest(type == 1 ? null : JumpUtils.getString("id", getIntent()), type == 1 ? JumpUtils.getString("id", getIntent()) : null);
        String video_rel_idVal = JumpUtils.getString(video_rel_idKey, getIntent());//视频播放页面进入时
        // The video relation id is set only when the page was opened from the video player with
        // that extra.
        if (!TextUtils.isEmpty(video_rel_idVal)) {
            mRequest.video_rel_id = video_rel_idVal;
        }
        lv_loading.setListener(this);
        // Listeners are attached before the first load, so a load error can already offer a
        // reload.
        loadData(LoadType.LOAD);
        if (isFirstInCommentList && type != 1) {//新闻列表页面第一次进入时显示dialog
            XSBDialog xsbDialog = XSBDialog.createDialog(this).setContentLayout(R.layout.news_dialog_first_in_comment).show(true);
            View ll_dialog = xsbDialog.findViewById(R.id.ll_dialog);
            if (null != ll_dialog) {
                ll_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any tap on the dialog's root layout closes it.
                        xsbDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by type, not by null, because builder is created only when type is 1.
        if (type == 1) {
            start = System.currentTimeMillis();
            ViewUtils.startPageStay(builder);
        }
    }

    /**
     * Start time of the current page stay, written in onResume and read in onPause.
     */
    long start;

    @Override
    protected void onPause() {
        super.onPause();
        if (type == 1) {
            ViewUtils.endPageStay(builder, start);
        }
    }

    public void loadData(LoadType loadType) {
        this.loadType = loadType;
        presenter.getCommentList(mRequest, loadType, type);
    }

    @MvpNetResult(netRequestCode = 1)
    public void getCommentListSuccess(NewsCommentResponse newsCommentResponse) {
        setCommentCount(newsCommentResponse.comment_count);
        // The header count is refreshed before the list is handed over; hasMore is derived from
        // the page just returned.
        xrv_data.notifyComplete(loadType, newsCommentResponse.comment_list, ViewUtils.hasMore(newsCommentResponse.comment_list));
        disMissProgress();
    }

    /**
     * -1 until the first successful load; setCommentCount never stores a negative value.
     */
    long comment_count = -1;

    public void setCommentCount(long comment_count) {
        // Clamps negatives, so -1 shows the zero-comment header text; for example 5 shows the
        // formatted count in news_news_detail_comment_header.
        if (comment_count < 0) comment_count = 0;
        this.comment_count = comment_count;

        if (comment_count > 0) {//刷新评论条数
            rtv_commentCount.setText(String.format(rtv_commentCount.getContext().getString(R.string.news_news_detail_comment_header), ViewUtils.formatCount(comment_count)));
        } else {
            rtv_commentCount.setText(getString(R.string.news_news_detail_comment_header_0));
        }
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void getCommentListFail(String errorMsg, int code) {
        // Ends the refresh or load-more in progress with an error message, and the loading view
        // shows an error chosen by code.
        xrv_data.stopFlashOrLoad(loadType, getString(R.string.news_load_more_error));
        ViewUtils.showLoadingError(lv_loading, code);
    }

    @Override
    public void onFlash() {//下拉刷新
        //重置 start
        mRequest.start = null;
        loadData(LoadType.FLASH);
    }

    @Override
    public void loadMore() {//上拉加载
        //这里开始位置比较特殊
        int size = ViewUtils.size(adapter.getData());
        if (size > 0) {
            // The cursor is the last loaded comment's id on the community path and its sort_number
            // on the news path; with an empty list the start value is left as it was.
            mRequest.start = type == 1 ? adapter.getData().get(size - 1).id : adapter.getData().get(size - 1).sort_number;
        }
        loadData(LoadType.MORE);
        if (type != 1) {//社区类型不在此统计
            NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
            ViewUtils.reportStatistics(new NewsDetailPresenter().getSWBuilder("上拉加载", "A0012", "Load", "评论页", newsDetailBean)
                    .addParam(null, "se_objectType", "C01"));
        }
    }

    @Override
    public void showProgressDialog(String content) {
        lv_loading.startLoading(content);
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }

    @MvpNetResult(netRequestCode = 6)
    public void commentDelSuccess(BaseResponse baseResponse, NewsCommentBean newsCommentBean) {
        // The prefix decrement changes the field before the call; starting from -1 it gives -2,
        // which is then clamped to 0.
        setCommentCount(--comment_count);
        // The header count is decremented even when the comment is not found in the adapter and
        // nothing is removed.
        int position = adapter.getData().indexOf(newsCommentBean);
        if (position != -1) {
            adapter.getData().remove(position);
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showShortToast(this, "删除成功");
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 6)
    public void commentDelFail(String errorMsg, int code) {
        ToastUtils.showLongToast(this, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Each login case resumes the action that asked for it and returns without setting a
            // result.
            if (requestCode == 3001) {//登录后
                jumpReply();
                return;
            } else if (requestCode == 4001) {//登录后
                jumpReplyComment(bean);
                return;
            } else if (requestCode == 1) {//回复成功
                // Tells the caller a reply was posted, so it can react when this page closes.
                setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public void onLongClick(View view, NewsCommentBean newsCommentBean, int position) {
        //删除操作
        if (type == 1) return;//社区类型不处理
        // Long-press is handled by the presenter on the news path only.
        presenter.onLongClick(this, newsCommentBean);
    }

    /**
     * Builds its own bundle, not the header bundle field, with the parent comment id and the type
     * so the reply page can target that comment.
     */
    private void jumpReplyComment(NewsCommentBean item) {
        if (null == item) return;
        Bundle bundle = new Bundle();
        //将回复者名字也带过去
        bundle.putString("userName", item.nick_name);
        // The community path replies under the video id from the intent; the news path uses the
        // comment's channel_article_id.
        bundle.putString("id", type == 1 ? JumpUtils.getString("id", getIntent()) : item.channel_article_id);
        bundle.putString("parent_id", item.id);
        bundle.putInt("TYPE_KEY", type);
        JumpUtils.activityJump(this, R.string.NewsReplyCommentActivity, bundle, 1);
        if (type != 1) {//社区类型不在此统计
            NewsDetailBean newsDetailBean = presenter.getNewsDetailBean(getIntent());
            ViewUtils.reportStatistics(new NewsDetailPresenter().getSWBuilder("点击回复", "900010", "Comment", "评论页", newsDetailBean)
                    .addParam(null, "se_objectType", "C01").addParam("commentType", "评论"));
        }
    }

    @Override
    public void onItemClick(View view, NewsCommentBean item, int position) {
        bean = item;
        // The item is stored before the login check so the 4001 result can resume with it.
        if (!ViewUtils.checkLogin(this, 4001)) return;
        jumpReplyComment(item);
    }

    @Override
    public boolean reLoad(View view) {
        // Reloads from the first page in LOAD mode and reports the reload as handled.
        loadData(LoadType.LOAD);
        return true;
    }
}
