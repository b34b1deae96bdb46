/*
 * Shows a topic detail page: a header image that collapses inside an AppBarLayout, a title and
 * summary, and a list of news items that can be split into named groups with a sticky group label
 * and a row of group chips. initView builds the detail request from intent extras and fires it.
 * The success callback fills the header, then either flattens every group into one list with
 * synthetic header rows (more than one group) or pages a single group's articles through a second
 * request (exactly one group). App bar offset drives toolbar and button colours through
 * imgPercent, while list scrolling drives the sticky label and chip highlight. State shared across
 * these paths includes the inherited article and isKeep, plus titlePosition and imgPercent.
 */
package com.pribevan.xsb_news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.core.network.api.ApiCall;
import com.pribevan.api.ApiRequestFactory;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.share.DisplayUtil;
import com.pribevan.share.ShareHelper;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.xrecyclerview.FlowLayoutManager;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.ItemDecoration.NewsTopicGroupItemDecoration;
import com.pribevan.xsb_news.listener.AppBarStateListener;
import com.pribevan.xsb_news.adapter.NewsDetailTopicAdapter;
import com.pribevan.xsb_news.adapter.NewsDetailTopicGroupAdapter;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.bean.NewsTopicGroup;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class NewsDetailTopic_NewActivity<P> extends NewsDetailActivity {
    /**
     * Pixel height of the header image, set by initFigureImg; the offset listener divides by it,
     * so initFigureImg must run first.
     */
    int figureImgHeight;
    /**
     * Fraction of the header image scrolled away, clamped to at most 1; setCollectionImg reads
     * this field to pick the unselected icon.
     */
    float imgPercent;
    FlowLayoutManager flowLayoutManager;
    NewsDetailTopicAdapter newsBeanAdapter;
    NewsDetailTopicGroupAdapter groupAdapter;
    /**
     * Group name to adapter position of that group's header row, already counting the list header;
     * filled only by computeData, and a duplicate group name keeps the later position.
     */
    Map<String, Integer> titlePosition;//title标题位置
    String articleId;
    ApiCall detailCall;
    ApiCall topicNewsListCall;
    /**
     * Created only when the topic has exactly one group; geTopicNewsListData reads it for every
     * page request.
     */
    NewsDetailTopicListRequest topicListRequest;
    UMengToolsInit.ShareBean shareBean;
    /**
     * Returned by NewsDetailPresenter.setResult after error 10010 and cancelled in finish.
     */
    Timer timer;
    AppBarStateListener appBarListener;
    /**
     * Request code for the group "more" page; onActivityResult matches it to read back the
     * followed state.
     */
    public static final int ToMoreActivityRequestCode = 4050;
    /**
     * Bundle keys for the article and the index of the selected group passed to the "more" page.
     */
    public static final String articleKey = "articleKey";
    public static final String newsBeanKey = "newsBeanKey";
    @BindView(R.id.civ_back)
    ImageView civ_back;
    @BindView(R.id.civ_figureImg)
    ImageView civ_figureImg;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.img_collection)
    ImageView img_collection;
    @BindView(R.id.img_share)
    ImageView img_share;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.rtv_topic_title)
    TextView rtv_topic_title;
    @BindView(R.id.rtv_topic_summary)
    TextView rtv_topic_summary;
    @Nullable
    @BindView(R.id.ll_groupTitle)
    View ll_groupTitle;
    @Nullable
    @BindView(R.id.rcv_group)
    RecyclerView rcv_group;
    @Nullable
    @BindView(R.id.tv_groupName)
    TextView tv_groupName;
    @Nullable
    @BindView(R.id.xrv_newsList)
    XRecyclerView xrv_newsList;

    /**
     * Sizes the header image, then ties toolbar and button colours to the collapse offset.
     * Example: scroll range 600, image height 750, offset -300 gives newPercent 0.5 and imgPercent
     * 0.5 / 1.25 = 0.4, which is 300 / 750.
     */
    public void initSameData() {
        initFigureImg();

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // verticalOffset is zero when expanded and grows negative while collapsing.
                float abs = Math.abs(verticalOffset * 1.0f);//解决appBarLayout的verticalOffset为负数
                float newPercent = abs / totalScrollRange;//滑动百分比

                // Rescales collapse progress from the scroll range to the image height, so it can
                // pass 1 only when the range exceeds the image height; the next line clamps it.
                imgPercent = newPercent / (figureImgHeight * 1.0f / totalScrollRange);//imgPercent=verticalOffset/figureImgHeight
                if (imgPercent > 1) imgPercent = 1;

                // Toolbar background and button backgrounds are recomputed from the same
                // percentage on every offset change, so they stay in step.
                toolBar.setBackgroundColor(ViewUtils.blendColor(Color.WHITE, imgPercent));
                setTitleImgBg(imgPercent);

                // Once the bar is not fully collapsed, the highlighted chip is cleared; the null
                // check avoids a redraw when nothing is highlighted.
                if (groupAdapter != null && newPercent < 1 && groupAdapter.getCurrentTitle() != null) {
                    groupAdapter.setCurrentTitle(null);
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initView(NewsDetailPresenter presenter) {
        if (xrv_newsList != null) {
            // Refresh and load-more stay off until the detail response arrives; load-more then
            // pages only the single-group list.
            xrv_newsList.setIsHuiTan(false).setFlashEnable(false).setLoadMoreEnable(false).setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
                @Override
                public void onFlash() {
                }

                @Override
                public void loadMore() {
                    geTopicNewsListData(LoadType.MORE);
                }
            });
        }
        titlePosition = new HashMap<>();
        initTopicGroup();
        initNewsTopicBean();
        articleId = JumpUtils.getString("id", getIntent());
        mRequest = new GetNewsDetailRequest(articleId, JumpUtils.getString("from_channel", getIntent()));
        // The sticky label stays hidden until computeData shows it for multi-group topics.
        ViewUtils.setVisibility(ll_groupTitle, View.GONE);    //首次不在这里显示

        if (lv_loading != null) {
            lv_loading.setListener(this);
        }
        initSameData();
        // The response arrives in getNewsDetailTopicSuccess or getNewsDetailTopicFail.
        getNewsDetail(LoadType.LOAD);
    }

    /**
     * Each button background must be a LayerDrawable whose layer 0 is a GradientDrawable, or these
     * casts throw. That layer fades from the navigation colour as percent rises. Icons switch at
     * 0.5; for example, 0.6 selects the transparent share icon and the dark back icon.
     */
    public void setTitleImgBg(float percent) {//目前为渐变效果
        GradientDrawable collectionBg = (GradientDrawable) ((LayerDrawable) img_collection.getBackground()).getDrawable(0);
        int baseBgColor = getResources().getColor(R.color.news_topic_navigation_bg);
        float reversePercent = 1f - percent;
        collectionBg.setColor(ViewUtils.blendColor(baseBgColor, reversePercent));
        GradientDrawable btShare = (GradientDrawable) ((LayerDrawable) img_share.getBackground()).getDrawable(0);
        btShare.setColor(ViewUtils.blendColor(getResources().getColor(R.color.news_topic_navigation_bg), 1 - percent));
        GradientDrawable topicBack = (GradientDrawable) ((LayerDrawable) civ_back.getBackground()).getDrawable(0);
        topicBack.setColor(ViewUtils.blendColor(getResources().getColor(R.color.news_topic_navigation_bg), reversePercent));
        //顶部按钮颜色
        setCollectionImg(isKeep);
        img_share.setImageResource(percent > 0.5 ? R.mipmap.app_navigation_icon_share_transparent : R.mipmap.app_navigation_icon_share_white);

        civ_back.setImageResource(percent > 0.5 ? R.mipmap.app_navigation_icon_back_dark_transparent : R.mipmap.app_navigation_icon_back_white);
    }

    /**
     * Sets up the flat news list and a scroll listener that keeps the sticky group label in step
     * with the rows beneath it.
     */
    public void initNewsTopicBean() {
        if (xrv_newsList == null) return;
        newsBeanAdapter = new NewsDetailTopicAdapter(this);
        newsBeanAdapter.setOnItemClickListener(this);
        ViewUtils.initRecyclerView(xrv_newsList);

        xrv_newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Single-group topics have no sticky label, so only vertical scrolling with two or
                // more groups updates it.
                if (dy == 0 || article == null || ViewUtils.size(article.subject_groups) <= 1) {
                    return;
                }
                // Probes the row at the sticky bar's bottom edge, x 0 and y equal to the bar
                // height, meaning the row just under the label.
                View viewUnder = xrv_newsList.findChildViewUnder(0, ll_groupTitle == null ? 0 : ll_groupTitle.getHeight());
                if (viewUnder != null) {
                    // Adapter position 5 gives position 4 and data index 3; rows at adapter
                    // positions 0 and 1 leave the label unchanged.
                    int position = xrv_newsList.getChildAdapterPosition(viewUnder) - 1;//去掉列表头
                    if (position > 0) {
                        NewsBean bean = (NewsBean) newsBeanAdapter.getData().get(position - 1);
                        setGroupTitleText(bean.group_name, true);
                    }
                    // A row tagged with flag 2 and still below the top pushes the label up.
                    // Example: top 30, label height 100 gives translationY -70. All other cases
                    // reset the label to 0.
                    if (viewUnder.getTag(R.id.FIRST_STICKY_VIEW) != null) {
                        int stickyFlag = (int) viewUnder.getTag(R.id.FIRST_STICKY_VIEW);
                        int top = viewUnder.getTop();
                        if (stickyFlag == 2) {
                            if (top > 0) {
                                int diff = top - ll_groupTitle.getMeasuredHeight();
                                ll_groupTitle.setTranslationY(diff);//没有完全滑动时，跟随
                            } else {
                                ll_groupTitle.setTranslationY(0);
                            }
                        } else {
                            if (stickyFlag == 3) {
                                ll_groupTitle.setTranslationY(0);
                            } else {
                                ll_groupTitle.setTranslationY(0);
                            }
                        }
                    } else {
                        ll_groupTitle.setTranslationY(0);
                    }
                } else {
                    ll_groupTitle.setTranslationY(0);
                }
            }
        });
        xrv_newsList.setAdapter(newsBeanAdapter);
    }

    @Override
    public void setStatusBarTextColor() {
        super.setStatusBarTextColor();
        // Applies the status bar handling to the view_status_bar placeholder after the parent's
        // colour setup.
        StatusBarUtils.setStatusBar(this, findViewById(R.id.view_status_bar));
    }

    /**
     * Updates the label text only when it differs. withMove also moves the chip highlight; false
     * is used after a jump that landed in a different group than the one tapped, so the chip keeps
     * the user's choice.
     */
    public void setGroupTitleText(String groupName, boolean withMove) {
        if (tv_groupName != null && !TextUtils.equals(tv_groupName.getText().toString(), groupName)) {
            tv_groupName.setText(groupName);
        }
        if (groupAdapter != null && withMove && !TextUtils.equals(groupName, groupAdapter.getCurrentTitle())) {
            groupAdapter.setCurrentTitle(groupName);
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lays group chips out with FlowLayoutManager and spacing from news_topic_group_space; tapping
     * a chip jumps the news list to that group.
     */
    public void initTopicGroup() {
        if (rcv_group == null) return;
        NewsTopicGroupItemDecoration itemDecoration = new NewsTopicGroupItemDecoration((int) getResources().getDimension(R.dimen.news_topic_group_space));
        rcv_group.addItemDecoration(itemDecoration);
        groupAdapter = new NewsDetailTopicGroupAdapter(this, R.layout.news_item_newsdetail_topic_group);
        flowLayoutManager = new FlowLayoutManager();
        rcv_group.setLayoutManager(flowLayoutManager);
        groupAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                scrollToTopicGroup(view, (NewsTopicGroup) data, position);
            }

            // Works only for groups recorded in titlePosition. Nested scrolling is stopped and the
            // app bar collapsed without animation, so the group's header row is placed at offset 0
            // at the top of the list.
            public void scrollToTopicGroup(View view, NewsTopicGroup topicGroup, int position) {
                if (titlePosition.get(topicGroup.group_name) != null && xrv_newsList != null) {
                    setGroupTitleText(topicGroup.group_name, true);//滑动时，立刻更新当前栏目标题颜色
                    xrv_newsList.stopNestedScroll();
                    // View.stopNestedScroll exists from API 21 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBar.stopNestedScroll();
                    }
                    appBar.setExpanded(false, false);//折叠顶部图片
                    LinearLayoutManager layoutManager = (LinearLayoutManager) xrv_newsList.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(titlePosition.get(topicGroup.group_name), 0);
                    // Posted so the check runs after the jump has been laid out; if the first
                    // visible row is not the group header, for example when the list cannot scroll
                    // that far, the label is corrected to the group actually at the top.
                    xrv_newsList.post(new Runnable() {
                        @Override
                        public void run() {
                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            if (titlePosition.get(topicGroup.group_name) != firstVisibleItemPosition) {
                                // Minus 1 skips the list header row.
                                NewsBean newsBean = newsBeanAdapter.getNewsBean(firstVisibleItemPosition - 1);//去掉列表头
                                if (newsBean != null && !TextUtils.equals(newsBean.group_name, topicGroup.group_name)) {
                                    setGroupTitleText(newsBean.group_name, false);
                                }
                            }
                        }
                    });
                }
            }
        });
        rcv_group.setAdapter(groupAdapter);
    }

    /**
     * Image height is screen width times the news_topic_figureImg fraction; for example, width
     * 1080 and fraction 0.5 give 540, truncated to int.
     */
    public void initFigureImg() {
        figureImgHeight = (int) (DisplayUtil.getScreenWidth(this) * getResources().getFraction(R.fraction.news_topic_figureImg, 1, 1));//figureImg_height/figureImg_Width;
        ViewGroup.LayoutParams layoutParams = civ_figureImg.getLayoutParams();
        layoutParams.height = figureImgHeight;
        civ_figureImg.setLayoutParams(layoutParams);
    }

    public void getNewsDetail(LoadType loadType) {
        showProgressDialog("正在加载");
        // Uses request code 0, while the group list request uses 4; handlers are chosen by the
        // netRequestCode in their @MvpNetResult.
        detailCall = CreateTaskFactory.createTask(this, loadType, ApiRequestFactory.getInstance().buildRequest(mRequest), 0);
    }

    /**
     * Marks the article as page type 1, starts page timing, reports the view event and prepares
     * share data; it runs once per successful detail load.
     */
    public void tongJiData(NewsDetailBean article) {
        article.pageType = 1;
        onPageStart();
        presenter.onSHWAnalyticsEvent(article, 0, null);
        initShareBean(article);
    }

    /**
     * The first list picture becomes the share image, or null when there is none; share_url falls
     * back to url when empty.
     */
    public void initShareBean(NewsDetailBean bean) {
        if (bean == null) return;
        String imageUrl = null;
        if (ViewUtils.size(bean.list_pics) != 0) {
            imageUrl = bean.list_pics.get(0);
        }
        shareBean = new UMengToolsInit.ShareBean(bean.doc_title,
                TextUtils.isEmpty(bean.share_url) ? bean.url : bean.share_url,
                imageUrl, bean.summary);
    }

    /**
     * isKeep is taken from the server's followed flag; the summary view is hidden when the summary
     * is empty.
     */
    public void displayHeaderData(NewsDetailBean article) {
        if (article == null) return;
        isKeep = article.followed;
        setCollectionImg(isKeep);
        ViewUtils.setVisibility(rtv_topic_summary, TextUtils.isEmpty(article.summary) ? View.GONE : View.VISIBLE);
        GlideAppUtils.disPlay(this, article.article_pic, civ_figureImg);
        rtv_topic_title.setText(article.doc_title);
        rtv_topic_summary.setText(article.summary);//专题描述
    }

    @MvpNetResult
    public void getNewsDetailTopicSuccess(NewsDetailResponse response, LoadType loadType) {//获取专题信息
        disMissProgress();
        if (response.article == null) {
            return;
        }
        article = response.article;

        tongJiData(response.article);

        //--------------------初始化界面--------------------
        displayHeaderData(response.article);

        // With zero groups only the header is shown, and the list stays empty.
        int groupSize = ViewUtils.size(response.article.subject_groups);
        ViewUtils.setVisibility(rcv_group, groupSize > 1 ? View.VISIBLE : View.GONE);
        if (xrv_newsList != null) xrv_newsList.setLoadMoreEnable(true);
        if (groupSize > 1) {
            //每个栏目名字下面的新闻列表顺序依次展开
            computeData(response);
        } else if (groupSize == 1) {//单栏目
            NewsTopicGroup newsTopicGroup = response.article.subject_groups.get(0);
            topicListRequest = new NewsDetailTopicListRequest(newsTopicGroup.group_id);
            geTopicNewsListData(LoadType.LOAD);
        }
    }

    /**
     * LOAD and FLASH send a null start and fetch the first page. Other types use the last item's
     * sort_number as the cursor, so the adapter must already hold at least one item.
     */
    public void geTopicNewsListData(LoadType loadType) {
        String startId = null;
        if (loadType != LoadType.LOAD && loadType != LoadType.FLASH) {
            NewsBean newsBean = newsBeanAdapter.getNewsBean(newsBeanAdapter.getData().size() - 1);
            startId = newsBean.sort_number;
        }
        topicListRequest.start = startId;
        topicNewsListCall = CreateTaskFactory.createTask(this, loadType, ApiRequestFactory.getInstance().buildRequest(topicListRequest), 4);
    }

    @MvpNetResult(netRequestCode = 4)
    public void getGroupNewsListSuccess(NewsListResponse response, LoadType loadType) {
        // Whether more pages exist is judged from the returned list by ViewUtils.hasMore.
        if (xrv_newsList != null)
            xrv_newsList.notifyComplete(loadType, response.article_list, ViewUtils.hasMore(response.article_list));
    }

    @MvpNetResult(netRequestCode = 4, isSuccess = false)
    public void getGroupNewsListFail(String errorMsg, int errorCode, LoadType loadType) {
        // Shows the server message and ends the pending load with the load-more error text.
        ToastUtils.showLongToast(this, errorMsg);
        if (xrv_newsList != null) {
            xrv_newsList.stopFlashOrLoad(loadType, getString(R.string.news_load_more_error));
        }
    }

    /**
     * Flattens groups into one list: each group adds a synthetic NewsBean with list_type 1221,
     * then its articles tagged with the group name. Example: A with 2 articles and B with 1 gives
     * [hA, a1, a2, hB, b1] and titlePosition A→1, B→4, counting the list header.
     */
    public void computeData(NewsDetailResponse response) {//每组新闻
        //--------------------初始化业务
        groupAdapter.setData(response.article.subject_groups);
        if (!ViewUtils.isEmpty(response.article.subject_groups)) {
            titlePosition.clear();
            List<NewsBean> newsBeanList = new ArrayList<>();

            for (NewsTopicGroup topicGroup : response.article.subject_groups) {
                NewsBean newsBean = new NewsBean();
                newsBean.list_type = 1221;
                newsBean.group_name = topicGroup.group_name;
                newsBean.group_Id = topicGroup.group_id;
                newsBeanList.add(newsBean);
                if (topicGroup.group_articles != null) {
                    for (NewsBean newsItem : topicGroup.group_articles) {
                        newsItem.group_name = topicGroup.group_name;
                    }
                    newsBeanList.addAll(topicGroup.group_articles);
                }
            }
            for (int i = 0; i < ViewUtils.size(newsBeanList); i++) {
                NewsBean newsBean = newsBeanList.get(i);
                if (newsBean.list_type == 1221) {
                    titlePosition.put(newsBean.group_name, i + 1);//加上列表头
                }
            }
            ViewUtils.setVisibility(ll_groupTitle, View.VISIBLE);
            // The list is non-empty here because every group adds a header row.
            if (tv_groupName != null) tv_groupName.setText(newsBeanList.get(0).group_name);
            newsBeanAdapter.setData(newsBeanList);
            if (xrv_newsList == null) return;
        } else {
            if (xrv_newsList == null) return;
        }

        // Every article came with the detail response, so load-more is turned off; this line is
        // reached only when the list view exists.
        xrv_newsList.setHasMore(false);
    }

    @MvpNetResult(isSuccess = false)//其他失败结果
    public void getNewsDetailTopicFail(String errorMsg, int errorCode, LoadType loadType) {
        disMissProgress();
        ViewUtils.showLoadingError(lv_loading, errorCode);
        ToastUtils.showLongToast(this, errorMsg);
        if (errorCode == 10010) {
            timer = NewsDetailPresenter.setResult(this, articleId);
        }
    }

    @Override
    @OnClick({R.id.civ_back, R.id.img_share,
            R.id.img_collection, R.id.ll_groupTitle})
    @Optional
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.civ_back) {//退出
            onBackPressed();
        } else if (id == R.id.img_share) {//分享
            // Sharing waits until the detail has loaded and the article allows sharing, then
            // reports a click statistic.
            if (article == null || !article.support_share) return;//防止分享&喜爱行为时，数据尚未接口成功
            ShareHelper.share(this, shareBean, article);
            //-----追加到统计事件-----
            ViewUtils.reportStatistics(ViewUtils.createBuilder("点击“分享”",
                    "900001",
                    "AppTabClick",
                    getSWPagerMsg())
                    .addParam("clickTabName", "分享")
                    .addParam(null, "se_objectType", "C01"));
        } else if (id == R.id.img_collection) {//喜爱
            if (article == null) return;
            collectionOrZan(true);
        } else if (id == R.id.ll_groupTitle) {//栏目
            // Looks inside the clicked view, so this also works when onItemClick passes a list
            // header row's label.
            TextView tv_groupName = v.findViewById(R.id.tv_groupName);
            if (tv_groupName == null) return;
            String groupName = tv_groupName.getText().toString();
            // Index of the group whose name matches the label; it stays 0 when none matches. The
            // article and index go to the "more" page.
            int position = 0;
            for (int i = 0; i < ViewUtils.size(article.subject_groups); i++) {
                if (TextUtils.equals(groupName, article.subject_groups.get(i).group_name)) {
                    position = i;
                    break;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(articleKey, article);
            bundle.putInt(newsBeanKey, position);
            JumpUtils.activityJump(this, R.string.news_type_SUBJECT_Path_newMore, bundle, ToMoreActivityRequestCode);
        }
    }

    @Override
    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse baseResponse) {//喜爱
        super.newsCollectionSuccess(baseResponse);
        article.followed = isKeep;
        setCollectionImg(article.followed);
    }

    /**
     * A kept article always shows the red icon; otherwise the dark icon is used once more than
     * half the image has scrolled away.
     */
    public void setCollectionImg(boolean isKeep) {//喜爱
        if (isKeep) {
            img_collection.setImageResource(R.mipmap.newsdetailspage_navigation_collection_red_selected);
        } else {
            img_collection.setImageResource(imgPercent > 0.5 ? R.mipmap.newsdetailspage_navigation_collection_dark_default : R.mipmap.newsdetailspage_navigation_collection_default);
        }
    }

    @Override
    @MvpNetResult(netRequestCode = 2, isSuccess = false)
    public void newsCollectionFail(String errorMsg, int errorCode) {
        super.newsCollectionFail(errorMsg, errorCode);
    }

    @Override
    public boolean reLoad(View view) {
        getNewsDetail(LoadType.LOAD);
        return false;
    }

    @Override
    public void finish() {
        // Stops the timer started after error 10010 so it does not outlive the page.
        super.finish();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        if (data instanceof NewsBean && ((NewsBean) data).list_type == 1221) {
            onClick(v.findViewById(R.id.ll_groupTitle));
        }
        super.onItemClick(v, data, position);
    }

    /**
     * 页面SDK
     */
    @Override
    public String readPercent() {
        // The topic page always reports full reading progress.
        return "100%";
    }

    @Override
    public String getSWPagerTitle() {
        return "专题详情页停留时长";
    }

    @Override
    public String getSWPagerMsg() {
        return "专题详情页";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ToMoreActivityRequestCode) {//返回，包含的相关信息
                int followed = data.getIntExtra("followed", -1);
                if (followed != -1) {
                    article.followed = (followed == 1);
                    isKeep = article.followed;
                }
                setCollectionImg(isKeep);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels any detail or list call still running before the parent tears down.
        if (detailCall != null && !detailCall.isCanceled()) detailCall.cancel();
        if (topicNewsListCall != null && !topicNewsListCall.isCanceled()) topicNewsListCall.cancel();
        super.onDestroy();
    }
}
