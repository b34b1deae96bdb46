/*
 * Shows one local-number channel: a header with avatar, name, synopsis, background image, follow
 * button and push switch, followed by a paged news list. initView takes the channel bean from the
 * intent, or builds one from the "id" and "name" intent values, then sets up the list and requests
 * the first page. The annotated result methods stop the loading view, replace the bean with the
 * response's first channel child and pass the articles to the list. Follow and push requests go
 * through the presenter; their success handlers update the bean, animate the push row and store
 * attention/push codes as the activity result. Scrolling fades in a white title background and
 * switches the status bar and title icons.
 */
package com.pribevan.xsb_news.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevan.api.ApiRequestFactory;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ShareHelper;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.view.LoadingView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecycleViewExtraHolder;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.widget.OffsetLinearLayoutManager;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsLocalNumberDetailPresenter;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsLocalNumberBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

/**
 * 功能说明：新闻地方号正文页
 */
public class NewsLocalNumberDetailActivity extends BaseActivity<NewsLocalNumberDetailPresenter> implements ItemClickListener<Object>, XRecyclerView.XRecyclerViewListener {

    /**
     * Request for this channel's news, created once from related_channel_id; its start field is
     * the paging cursor, cleared by onFlash and set by loadMore.
     */
    protected NewsListRequest mRequest;
    @BindView(R2.id.xrl_content)
    XRecyclerView xrl_content;
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    /**
     * Expanded height of the header's push row; the row is at this height while following and at 0
     * otherwise.
     */
    int ll_pushHeight;
    NewsBeanListAdapter mAdapter;
    ImageView titleImgBg;
    /**
     * Type of the latest request, set in loadData and read by the result handlers to tell the list
     * how to finish.
     */
    LoadType mLoadType;
    /**
     * Shared by header binding, sharing, statistics and setResult; replaced whenever a list
     * response carries channel children.
     */
    NewsLocalNumberBean localNumberBean;
    /**
     * The push-row height animation, kept so openPush can cancel a running one before starting the
     * next.
     */
    ValueAnimator valueAnimator;
    StatisticsBuilder builder = ViewUtils.createBuilder("页面停留时长", "A0010", "PageStay", "地方号详情页");
    /**
     * Time of the last onResume, passed to endPageStay in onPause.
     */
    long start;
    /**
     * Share data cached from localNumberBean; set to null when the bean is replaced so the next
     * share rebuilds it.
     */
    UMengToolsInit.ShareBean shareBean;

    @Override
    public void initView(NewsLocalNumberDetailPresenter presenter) {
        // Only whether the intent's data string is empty is used, to show or hide the share
        // button.
        String data = getIntent().getDataString();
        ll_pushHeight = (int) getResources().getDimension(R.dimen.news_localnumber_header_push_height);
        if (titleView != null) {
            ViewUtils.setVisibility(titleView.getView_line(), View.GONE);
            titleImgBg = titleView.getView_titleBg(true);
            titleImgBg.setBackgroundResource(R.color.white);
            // Fully transparent at start; the scroll listener raises the alpha as the list
            // scrolls.
            titleImgBg.setAlpha(0);
            //数据串不为空时显示分享按钮
            ViewUtils.setVisibility(titleView.getTv_right_one(), !TextUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
        }
        //如果传递序列化对象,那么直接使用传递的对象
        localNumberBean = getIntent().getParcelableExtra("NewsLocalNumberDetailActivityKey");
        // When no bean is passed, only related_channel_id and name are filled here; the remaining
        // fields come from the bean in the first list response.
        if (localNumberBean == null) {
            //如果没传递序列化对象则新建对象
            localNumberBean = new NewsLocalNumberBean();
            localNumberBean.related_channel_id = JumpUtils.getString("id", getIntent());
            localNumberBean.name = JumpUtils.getString("name", getIntent());
        }
        // These statistics parameters are taken from the initial bean and are not updated when the
        // list response replaces it.
        builder.addParam(null, "se_objectID", localNumberBean.related_channel_id);
        builder.addParam(null, "se_objectShortName", localNumberBean.name);
        mRequest = new NewsListRequest(localNumberBean.related_channel_id);

        mAdapter = new NewsBeanListAdapter(this);

        // Inflated with the list as parent for layout params but not attached; addHeaderView adds
        // it to the list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.news_header_newslocalnumber_detail, xrl_content, false);
        xrl_content.addHeaderView(headerView);
        //配置RecyclerView
        ViewUtils.initRecyclerView(xrl_content);
        xrl_content.setXRecyclerViewListener(this);
        // Every bind reads localNumberBean again, so the header reflects whichever bean is current
        // when it is bound.
        xrl_content.setHeaderListener(new XRecyclerView.HeaderListener<XRecycleViewExtraHolder>() {
            @Override
            public void bindHeader(XRecycleViewExtraHolder holder, View headerView, int position) {
                View ll_push = holder.getView(R.id.ll_push);
                ViewGroup.LayoutParams layoutParams = ll_push.getLayoutParams();
                // The push row is open only while following; attentionSuccess later animates
                // between 0 and ll_pushHeight.
                layoutParams.height = localNumberBean.attention ? ll_pushHeight : 0;
                ll_push.setLayoutParams(layoutParams);

                ImageView civ_header = (ImageView) holder.getView(R.id.civ_header);
                GlideAppUtils.disPlay(NewsLocalNumberDetailActivity.this, localNumberBean.url, civ_header, R.mipmap.news_item_news_localnumber_img_default);

                TextView rtv_name = (TextView) holder.getView(R.id.rtv_name);
                rtv_name.setText(localNumberBean.name);
                RoundTextView rtv_synopsis = (RoundTextView) holder.getView(R.id.rtv_synopsis);
                rtv_synopsis.setText(localNumberBean.synopsis, 20);

                ImageView img_headerBg = (ImageView) holder.getView(R.id.img_headerBg);
                GlideAppUtils.disPlay(NewsLocalNumberDetailActivity.this, localNumberBean.background_url, img_headerBg, R.mipmap.place_details_top_bg);

                RoundTextView rtv_attention = (RoundTextView) holder.getView(R.id.rtv_attention);
                initAttentionText(rtv_attention, localNumberBean.attention);
                rtv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the requested new state; attentionSuccess reads it back
                        // from this same view. It is set before the login check, so it exists even
                        // when no request is sent.
                        v.setTag(R.id.tag_item_position, !localNumberBean.attention);
                        // Not logged in: the login screen opens with request code 1201 and no
                        // follow request is sent.
                        if (!XSBCoreApplication.getInstance().isLogin()) {
                            //登录
                            JumpUtils.activityJump(NewsLocalNumberDetailActivity.this, R.string.loginregister_login_path, 1201);
                        } else {
                            //请求关注、取消关注的接口
                            presenter.attention(v, localNumberBean.id, !localNumberBean.attention);
                        }
                    }
                });
                Switch sv_pushSwitch = (Switch) holder.getView(R.id.sv_pushSwitch);
                // The listener of an earlier bind must not see this state change.
                sv_pushSwitch.setOnCheckedChangeListener(null);
                sv_pushSwitch.setChecked(localNumberBean.push);
                // A toggle calls presenter.push; localNumberBean.push itself only changes in
                // pushSuccess.
                sv_pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.push(isChecked, localNumberBean.id, isChecked));
            }
        });
        mAdapter.setOnItemClickListener(this);
        // Taps in horizontal item layouts open the news with the tapped view and send no click
        // statistics, unlike onItemClick.
        mAdapter.setOnHorizontalLayoutClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                navigateToNews(view, (NewsBean) item, position);
            }

            public void navigateToNews(View view, NewsBean newsBean, int position) {
                NavigationFragmentFactory.openNewsWithView(newsBean, NewsLocalNumberDetailActivity.this, view);
            }
        });
        // The scroll listener casts the layout manager to LinearLayoutManager, so any manager set
        // here must be one.
        xrl_content.setLayoutManager(new OffsetLinearLayoutManager(this, LinearLayoutManager.VERTICAL));
        xrl_content.setAdapter(mAdapter);

        lv_loading.setListener(new LoadingView.ReloadListener() {
            @Override
            public boolean reLoad(View view) {
                // Retries with the same mRequest, so the cursor is not reset.
                loadData(LoadType.LOAD);
                return false;
            }
        });
        xrl_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (titleImgBg == null || titleView == null) {
                    return;
                }
                // Alpha is the scroll offset divided by 150, clamped to 0..1, e.g. offset 75 gives
                // 0.5 and offset 300 gives 1. It is forced back to 0 while position 0 is
                // completely visible.
                float scrolly = 1.0f * xrl_content.computeVerticalScrollOffset();
                float alpha = scrolly / 150;
                if (alpha > 1) {
                    alpha = 1;
                }
                if (alpha < 0) {
                    alpha = 0;
                }
                if (((LinearLayoutManager) (xrl_content.getLayoutManager())).findFirstCompletelyVisibleItemPosition() == 0) {
                    alpha = 0;
                }
                //改变状态栏前景色
                if (alpha < 0.5f) {
                    // Below 0.5 the title is mostly transparent, so white icons and a non-light
                    // status bar are used; from 0.5 on, dark icons on the white background.
                    StatusBarUtils.setAndroidNativeLightStatusBar(NewsLocalNumberDetailActivity.this, false);
                    titleView.setLeftOneImge(R.mipmap.app_navigation_icon_back_white);
                    titleView.setRightOneImge(R.mipmap.app_navigation_icon_share_white);
                } else {
                    StatusBarUtils.setAndroidNativeLightStatusBar(NewsLocalNumberDetailActivity.this, true);
                    titleView.setLeftOneImge(R.mipmap.app_navigation_icon_back_dark);
                    titleView.setRightOneImge(R.mipmap.app_navigation_icon_share);
                }
                titleImgBg.setAlpha(alpha);
            }
        });
        // The first load is started with the spinner; later loads come from refresh, load-more or
        // reload.
        loadData(LoadType.LOAD);
        xrl_content.setOnHeaderHeightChangeListener(new XRecyclerView.OnHeaderHeightChangeListener() {
            @Override
            public void heightChange(float offsetY) {
                // The loading view shifts by the header's reported offset so it moves along with
                // the header.
                lv_loading.setTranslationY(offsetY);
            }
        });
    }

    /**
     * Sets text and rounded background by follow state; used when binding the header and after a
     * successful follow change.
     */
    public void initAttentionText(RoundTextView view, boolean isAttention) {
        view.setText(isAttention ? "已关注" : "+关注");
        view.setRoundBg(isAttention ? Color.parseColor("#9CA1A7") : getResources().getColor(R.color.color_normal_theme));
    }

    /**
     * Result for request code 3, where view is the follow button passed to presenter.attention;
     * without the tag there is no requested state to apply.
     */
    @MvpNetResult(netRequestCode = 3)
    public void attentionSuccess(BaseResponse baseResponse, View view) {
        if (view.getTag(R.id.tag_item_position) == null) {
            return;
        }
        // Applies the requested state. Because setChecked below fires the switch listener from
        // bind time when the state really changes, a push request for the new value follows.
        localNumberBean.attention = (boolean) view.getTag(R.id.tag_item_position);
        initAttentionText((RoundTextView) view, localNumberBean.attention);
        //推送状态跟随关注状态
        localNumberBean.push = localNumberBean.attention;
        // The push row is looked up through the button's root view, so the header must still be
        // attached.
        View ll_push = view.getRootView().findViewById(R.id.ll_push);
        Switch sv_pushSwitch = ll_push.findViewById(R.id.sv_pushSwitch);
        sv_pushSwitch.setChecked(localNumberBean.push);
        // Animates from the row's current height, e.g. after a follow from 0 up to ll_pushHeight;
        // after an unfollow back to 0.
        openPush(ll_push, ll_push.getHeight(), localNumberBean.attention ? ll_pushHeight : 0);
        setResult();
    }

    /**
     * 展开/关闭推送
     */
    public void openPush(View view, int fromHeight, int toHeight) {
        // Cancels the previous animation so two animators never set the same row's height
        // together.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the row's layout height.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Follow failure only shows the message; the bean and button keep their previous state.
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 3)
    public void attentionFail(String errorInfo, int statu, View view) {
        ToastUtils.showLongToast(this, errorInfo);
    }

    /**
     * Result for request code 4; the bean takes the new push state only once the server accepts
     * it.
     */
    @MvpNetResult(netRequestCode = 4)
    public void pushSuccess(BaseResponse baseResponse, boolean isChecked) {
        localNumberBean.push = isChecked;
        setResult();
    }

    /**
     * Called after each successful follow or push change; each call replaces the earlier result,
     * so the caller gets the state of the last success.
     */
    public void setResult() {
        Intent intent = new Intent();
        //status：1是关注，2是取消关注
        intent.putExtra("attention", localNumberBean.attention ? 1 : 2);
        //status：1是开启，2是关闭
        intent.putExtra("push", localNumberBean.push ? 1 : 2);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Push failure only shows the message; the bean keeps its previous push value.
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 4)
    public void pushFail(String errorInfo, int statu, boolean isChecked) {
        ToastUtils.showLongToast(this, errorInfo);
    }

    //分享
    @Override
    protected void onRightOneClick(View view) {
        // The share data is built from the bean on the first tap and reused until the list
        // replaces the bean.
        if (shareBean == null) {
            shareBean = new UMengToolsInit.ShareBean(localNumberBean.name, localNumberBean.share_url, localNumberBean.url, localNumberBean.synopsis);
        }
        // Reports a share statistic with the chosen platform's title; no report is made when the
        // platform is null.
        ShareHelper.share(this, shareBean, null, new ShareHelper.ShareCallback() {
            @Override
            public void onShareItemClick(PlatformType platformType, int shareType) {
                if (platformType != null) {
                    String platformTitle = ShareHelper.getPlatformTitle(platformType);
                    ViewUtils.reportStatistics(ViewUtils
                            .createBuilder("点击分享", "A0022", null, "地方号详情页")
                            .addParam(null, "se_action", platformTitle));
                }
            }
        });
    }

    /**
     * Result for the list request sent in loadData.
     */
    @MvpNetResult
    protected void getNewsListSuccess(NewsListResponse newsListResponse) {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        if (!ViewUtils.isEmpty(newsListResponse.channel_children)) {
            // Only the first channel child is used; it replaces the bean and drops the cached
            // share data.
            localNumberBean = newsListResponse.channel_children.get(0);
            shareBean = null;
        }
        // Hands the articles to the list under the latest load type, along with whether more pages
        // are expected.
        xrl_content.notifyComplete(mLoadType, newsListResponse.article_list, ViewUtils.hasMore(newsListResponse.article_list));
    }


    /**
     * With an empty list the loading view shows an error for the status; otherwise existing items
     * stay and a toast is shown.
     */
    @MvpNetResult(isSuccess = false)
    protected void getNewsListFail(String errorInfo, int statu) {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
        if (ViewUtils.isEmpty(mAdapter.getData())) {
            ViewUtils.showLoadingError(lv_loading, statu);
        } else {
            ToastUtils.showLongToast(this, errorInfo);
        }
        if (mLoadType != null) {
            xrl_content.stopFlashOrLoad(mLoadType, getString(R.string.news_load_more_error));
        }
    }

    /**
     * Records the load type for the result handlers; only LOAD shows the full-screen spinner. The
     * task is sent with request code 0.
     */
    public void loadData(LoadType loadType) {
        mLoadType = loadType;
        if (loadType == LoadType.LOAD) {
            lv_loading.startLoading();
        }
        CreateTaskFactory.createTask(this, ApiRequestFactory.getInstance().buildRequest(mRequest), 0);
    }

    @Override
    public void onFlash() {
        // Refresh clears the cursor so the first page is requested again.
        mRequest.start = null;
        loadData(LoadType.FLASH);
    }

    @Override
    public void loadMore() {
        // The cursor becomes the last item's sort_number, e.g. 20 items use item 19's; with no
        // items the cursor is left unchanged.
        int size = ViewUtils.size(mAdapter.getData());
        if (size > 0) {
            mRequest.start = mAdapter.getNewsBean(size - 1).sort_number;
        }
        loadData(LoadType.MORE);

    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // Items other than NewsBean are ignored.
        if (item instanceof NewsBean) {
            NewsBean newsBean = (NewsBean) item;
            // Opens the news detail, reports the click, then logs statistics combining the news
            // fields with the current channel's id and name.
            NavigationFragmentFactory.openNewsDetail(newsBean, this);
            NavigationFragmentFactory.reportNewsClick(view, newsBean);
            ViewUtils.reportStatistics(ViewUtils
                    .createBuilder("新闻列表点击", "130008", "新闻列表点击", "地方号详情页")
                    .addParam("newsID", newsBean.mlf_id)
                    .addParam("selfNewsID", newsBean.id)
                    .addParam("newsTitle", newsBean.list_title)
                    .addParam("selfChannelID", newsBean.channel_id)
                    .addParam("channelName", newsBean.channel_name)
                    .addParam("se_ilurl", newsBean.url)
                    .addParam(null, "se_objectType", "C01")
                    .addParam(null, "se_objectID", localNumberBean.related_channel_id)
                    .addParam(null, "se_objectShortName", localNumberBean.name));
        }
    }

    @Override
    protected void onLeftOneClick(View view) {
        super.onLeftOneClick(view);
        // Back runs the base handling first, then records the back-click event.
        StatisticsTracker.track(StatisticsBuilder.create("点击返回", "130007", null, "地方号详情页").addParam("clickTabName", "返回"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (builder != null) {
            // Start of page-stay timing; onPause reports the stay from this time.
            start = System.currentTimeMillis();
            ViewUtils.startPageStay(builder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (builder != null) {
            ViewUtils.endPageStay(builder, start);
        }
    }
}
