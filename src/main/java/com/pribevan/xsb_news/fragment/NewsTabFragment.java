/*
 * Shows one news channel either as a native list (with an optional banner header) or as a web
 * page, depending on NavigationFragmentFactory.isWebTab(getTab()). initView finds the enclosing
 * NewsFragment, inflates the tab strip from one of two ViewStubs and builds the list adapter.
 * loadData then either requests the list through the presenter or loads the web view once, with
 * hasLoad stopping a repeated first LOAD. The success callback for request code 1 either rebuilds
 * headers and adds synthetic rows at the top of the list, or, when the response carries child
 * navigation, switches to a ViewPager of nested NewsTabFragments. Scroll distances go to the
 * parent's changeSearchHeight, which animates the tab strip while isSearchHeightChangeIng blocks
 * overlapping animations.
 */
package com.pribevan.xsb_news.fragment;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.pribevan.listener.ItemClickListener;
import com.pribevan.commone.base.BaseView;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewHeightAnimator;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.utils.ClickTracker;
import com.pribevan.view.LoadingView;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.BaseWebPresenter;
import com.pribevan.web.IProgressWebView;
import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.NewsTabWithSecondTabPagerAdapter;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news_common.NewsManager;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 首页tab 或者 二级tab  ：
 * 兼容 ：一、原生recyclerView 布局加载 （有banner和无banner）；
 * <p>
 * 二 html5页面
 */
public class NewsTabFragment extends BaseTitleFragment<NewsFragmentPresenter> implements ItemClickListener<Object>, BaseView, LoadingView.ReloadListener
        , XRecyclerView.XRecyclerViewListener, IProgressWebView, ViewHeightAnimator.AnimationListener, NewsBeanListAdapter.OnAttentionClickListener {
    /**
     * initView overwrites this from R.bool.news_canChangeTitle_height. It also decides whether
     * getHeaderView reuses the banner header found in the layout or inflates a detached one on
     * each call.
     */
    private boolean canChangeTitle = true;//新闻列表是否有自定义标题区域
    @Nullable
    @BindView(R2.id.fl_recyclerView)
    FrameLayout fl_recylerView;
    /**
     * Holds the second-level ViewPager. It is made visible only when a success response carries
     * app_nav entries.
     */
    @Nullable
    @BindView(R2.id.fl_tab)
    FrameLayout fl_tab;
    @Nullable
    @BindView(R2.id.fl_web)
    FrameLayout fl_web;
    /**
     * initView inflates this stub when the tab's tab_type is not 0.
     */
    @Nullable
    @BindView(R2.id.vs_home_webtab)
    ViewStub vs_homeTabFragment;
    /**
     * initView inflates this stub when the tab's tab_type is 0.
     */
    @Nullable
    @BindView(R2.id.vs_second_tab)
    ViewStub vs_secondTabFragment;
    @Nullable
    @BindView(R2.id.xrv_news_tab)
    XRecyclerView xrv_news_tab;
    @Nullable
    @BindView(R2.id.lv_loading)
    public LoadingView lv_loading;
    @Nullable
    @BindView(R2.id.pb_load)
    ProgressBar pb_load;
    @Nullable
    @BindView(R2.id.bwv_news_tab)
    BaseWebView bwv_news_tab;
    /**
     * Receives a fresh NewsTabWithSecondTabPagerAdapter on each success response that carries
     * child navigation.
     */
    @Nullable
    @BindView(R2.id.vp_news)
    ViewPager mvp_news;
    /**
     * Comes from whichever ViewStub initView inflates, and stays null when that stub is absent.
     * changeSearchHeight animates its layout height between searchHeight and 0.
     */
    ViewPagerTabLayout vtl_vTab;
    /**
     * Set after the first LOAD request or the first web load. reLoad resets it so the next LOAD
     * requests again.
     */
    public boolean hasLoad;

    /**
     * Created only for non-web tabs in initRecyclerView. Its start field is the paging cursor:
     * null for a refresh, or the last item's sort_number for load-more.
     */
    protected NewsListRequest mRequest;
    protected NewsBeanListAdapter mAdapter;
    Zjrb_Save_cp_subscribe_event events;
    /**
     * The load type of the latest request, read by both network callbacks to choose how to apply
     * the result.
     */
    protected LoadType mLoadType;

    //在html5新闻页面中，传递进来的封装的js对象
    NewsJavaScriptObjectInterface javaScriptObjectInterface;
    /**
     * Replaced on each registerNetReceiver call. It is not cleared after unregistering, so a later
     * unregister can throw, and those exceptions are swallowed.
     */
    BroadcastReceiver receiver;
    NewsFragment newsFragment;
    View headView;
    /**
     * The strip's height as laid out, captured in initView and used as the "shown" height for the
     * animation.
     */
    int searchHeight;
    boolean isDestroyVideoWhenDestroy;
    /**
     * Taken from response.channel on each success response, before any view check.
     */
    NewsTab currentTab;

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        // The enclosing NewsFragment may be the direct parent or a grandparent when this tab sits
        // inside another NewsTabFragment. Otherwise newsFragment stays null and scroll and enable
        // checks skip it.
        Fragment fragment = getParentFragment();
        canChangeTitle = getResources().getBoolean(R.bool.news_canChangeTitle_height);
        //判断二级栏目位置是否存在首页
        if (fragment instanceof NewsFragment) {
            newsFragment = (NewsFragment) fragment;
        } else if (fragment instanceof NewsTabFragment && fragment.getParentFragment() instanceof NewsFragment) {
            fragment = fragment.getParentFragment();
            newsFragment = (NewsFragment) fragment;
        }
        if (getTab().tab_type == 0) {
            if (vs_secondTabFragment != null) {
                vtl_vTab = (ViewPagerTabLayout) vs_secondTabFragment.inflate();
            }
        } else {
            if (vs_homeTabFragment != null) {
                vtl_vTab = (ViewPagerTabLayout) vs_homeTabFragment.inflate();
            }
        }
        // Must run before the mAdapter check below, because initRecyclerView is what assigns
        // mAdapter.
        initRecyclerView();
        if (vtl_vTab != null) {
            //获取查询分类栏的正常高度，用于动画改变高度
            searchHeight = vtl_vTab.getLayoutParams().height;
        }
        if (lv_loading != null) {
            lv_loading.setListener(this);
        }
        if (mAdapter != null) {
            mAdapter.setOnAttentionClickListener(this);
        }

    }

    /**
     * For non-web tabs this shows the list container, builds the request and wires the adapter,
     * item clicks and scroll listeners. For web tabs it only swaps container visibility, leaving
     * mRequest and mAdapter null.
     */
    public void initRecyclerView() {

        if (!NavigationFragmentFactory.isWebTab(getTab())) {
            ViewUtils.setVisibility(fl_recylerView, View.VISIBLE);
            ViewUtils.setVisibility(fl_web, View.GONE);
            //初始化请求体
            mRequest = new NewsListRequest(getTab() == null ? "" : getTab().nav_parameter);
            // Returning here leaves mAdapter null, while mRequest is already set.
            if (xrv_news_tab == null) return;

            ViewUtils.show(xrv_news_tab);
            // The adapter is assigned inside the argument, so mAdapter is set before
            // setOnItemClickListener on the next statement uses it.
            xrv_news_tab.setXRecyclerViewListener(this)
                    .setAdapter(mAdapter = new NewsBeanListAdapter(getActivity())
                            .setFirstNeedRadios(canChangeTitle)
                            .setOnHorizontalLayoutClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(View view, Object o, int position) {
                                    handleBeanClick(view, (NewsBean) o, position);
                                }

                                public void handleBeanClick(View view, NewsBean bean, int position) {
                                    NavigationFragmentFactory.openNewsDetail(bean, getActivity());
                                    NavigationFragmentFactory.reportNewsClick(view, bean);
                                }
                            }));
            mAdapter.setOnItemClickListener(this);
            // Clearing first keeps repeated calls from stacking duplicate scroll listeners.
            xrv_news_tab.clearOnScrollListeners();
            xrv_news_tab.addOnScrollListener(getOnScrollListener());
            xrv_news_tab.setOnHeaderHeightChangeListener(new XRecyclerView.OnHeaderHeightChangeListener() {
                @Override
                public void heightChange(float headerHeight) {
                    // Any positive header height sends a fixed -15 to the home fragment, the same
                    // sign a downward scroll produces.
                    if (headerHeight > 0 && newsFragment != null)
                        newsFragment.changeSearchHeight(-15);
                }
            });
        } else {
            ViewUtils.setVisibility(fl_recylerView, View.GONE);
            ViewUtils.setVisibility(fl_web, View.VISIBLE);
        }
    }

    /**
     * Runs on the main list response. With no child navigation it updates the single list;
     * otherwise it builds a second-level pager whose page fragments load on selection.
     */
    @MvpNetResult(netRequestCode = 1)
    protected void getNewsListSuccess(NewsListResponse response) {
        // A response can arrive after the fragment has been detached, when views and resources are
        // no longer usable.
        if (!isAdded()) return;
        disMissProgress();

        currentTab = response.channel;
        if (xrv_news_tab == null) return;
        // The single-list branch is taken whenever the response has no child navigation or the
        // pager views are missing, even if app_nav is non-empty.
        if (ViewUtils.isEmpty(response.app_nav) || mvp_news == null || vtl_vTab == null) {
            ViewUtils.setVisibility(fl_recylerView, View.VISIBLE);
            ViewUtils.setVisibility(fl_tab, View.GONE);
            // Headers and synthetic rows are rebuilt only for LOAD and FLASH. MORE only appends
            // article_list through notifyComplete.
            if (mLoadType == LoadType.LOAD || mLoadType == LoadType.FLASH) {
                boolean hasBanner = !ViewUtils.isEmpty(response.focus_list);
                List<View> list = xrv_news_tab.getheaderViews();  //先把Header 从父布局脱离
                int size = ViewUtils.size(list);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        xrv_news_tab.removeView(list.get(i));
                    }
                }
                //再把Header 从Adapter中脱离
                xrv_news_tab.removeAllHeaderView();
                // A banner header is added only when focus_list is non-empty. The presenter builds
                // it from the header view, the pager and that list.
                if (hasBanner) {
                    //给头部Header设置数据
                    xrv_news_tab.addHeaderView(presenter.getProxyView(xrv_news_tab, getHeaderView(), getViewPager(),
                            response.focus_list, canChangeTitle));
                }
                //更换自定义标题的显示
                if (canChangeTitle)
                    ViewUtils.setVisibility(getHeaderView(), hasBanner ? View.VISIBLE : View.GONE);
                //列表：构造newsBean向第一条添加推荐列表
                if (!ViewUtils.isEmpty(response.recommend_list)) {
                    // When recommend_list is present, the response's own articles are replaced by
                    // a new list that holds only the recommend row, and load-more is turned off.
                    response.article_list = new ArrayList<>();
                    NewsBean recommendBean = new NewsBean();
                    recommendBean.recommend_list = response.recommend_list;
                    // list_type marks the synthetic row type for the adapter.
                    recommendBean.list_type = 1222;
                    if (response.channel != null)
                        recommendBean.channel_name = response.channel.place_number_parent_name;
                    response.article_list.add(0, recommendBean);
                    xrv_news_tab.setLoadMoreEnable(false);
                } else {
                    xrv_news_tab.setLoadMoreEnable(true);
                }

                //本地号内容追加
                if (!ViewUtils.isEmpty(response.channel_children) && getResources().getBoolean(R.bool.newsListHasMoreLocalNumber)) {
                    if (response.article_list == null) {
                        response.article_list = new ArrayList<>();
                    }
                    NewsBean moreNumberBean = new NewsBean();
                    moreNumberBean.channel_children = response.channel_children;
                    moreNumberBean.list_type = 1210;
                    if (response.channel != null)
                        moreNumberBean.channel_name = response.channel.place_number_parent_name;
                    // Each synthetic row is inserted at index 0, so later blocks end up on top.
                    // With all three present, the order is classification row, local-number row,
                    // recommend row, then any articles.
                    response.article_list.add(0, moreNumberBean);
                }
                //本地号分类
                if (!ViewUtils.isEmpty(response.local_number_classfication_names) && getResources().getBoolean(R.bool.news_classfication_names)) {
                    if (response.article_list == null) {
                        response.article_list = new ArrayList<>();
                    }
                    NewsBean moreNumberBean = new NewsBean();
                    moreNumberBean.local_number_classifications = response.local_number_classfication_names;
                    moreNumberBean.list_type = 1220;
                    if (response.channel != null)
                        moreNumberBean.channel_name = response.channel.place_number_parent_name;
                    response.article_list.add(0, moreNumberBean);
                }
            }

            // hasMore is computed from the list after the synthetic rows were added.
            xrv_news_tab.notifyComplete(mLoadType, response.article_list, ViewUtils.hasMore(response.article_list));
        } else {
            // For example, two app_nav entries show the strip, while one entry hides it.
            ViewUtils.setVisibility(vtl_vTab, ViewUtils.size(response.app_nav) <= 1 ? View.GONE : View.VISIBLE);
            ViewUtils.setVisibility(fl_recylerView, View.GONE);
            ViewUtils.setVisibility(fl_tab, View.VISIBLE);
            NewsTabWithSecondTabPagerAdapter adapter = new NewsTabWithSecondTabPagerAdapter(getChildFragmentManager());
            adapter.setFragments(response.app_nav, response, canChangeTitle);
            mvp_news.setAdapter(adapter);
            // Setting the limit to the number of pages keeps every page fragment alive, so each
            // loads at most once unless reloaded.
            mvp_news.setOffscreenPageLimit(ViewUtils.size(response.app_nav));
            // A rebuilt pager drops the listeners of the earlier build.
            mvp_news.clearOnPageChangeListeners();
            vtl_vTab.setupWithViewPager(mvp_news);
            // On each page selection any playing video stops and the selected page fragment runs a
            // LOAD. hasLoad in that fragment prevents repeated requests.
            ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    NewsManager.getInstance().stopVideo();
                    final NewsTabFragment item = adapter.getItem(position);
                    if (item == null) return;
                    //获取到的fragment不为空则判断是否触发了生命周期;为空则表示没走完生命周期
                    if (!item.isAdded() || item.presenter == null || item.presenter.view == null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                item.loadData(LoadType.LOAD);
                            }
                        }, 300);
                    } else {
                        item.loadData(LoadType.LOAD);
                    }
                }
            };
            mvp_news.addOnPageChangeListener(listener);
            // Called by hand because adding the listener does not report the page already showing,
            // so page 0 would never load.
            listener.onPageSelected(0);
        }
    }

    /**
     * Stops the loading view and any refresh or load-more in progress. It shows the full error
     * view only when the list has neither headers nor data; otherwise it shows a toast with msg.
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    protected void getNewsListFail(final String msg, int errorCode) {
        if (!isAdded()) return;
        disMissProgress();
        if (xrv_news_tab == null) return;
        // mLoadType is null until loadRecyclerData has run at least once.
        if (mLoadType != null)
            xrv_news_tab.stopFlashOrLoad(mLoadType, getString(R.string.news_load_more_error));
        ViewUtils.setVisibility(getHeaderView(), ViewUtils.isEmpty(xrv_news_tab.getheaderViews()) ? View.GONE : View.VISIBLE);
        if (ViewUtils.isEmpty(xrv_news_tab.getheaderViews()) && ViewUtils.isEmpty(mAdapter.getData())) {
            ViewUtils.showLoadingError(lv_loading, errorCode);
        } else
            ToastUtils.showLongToast(getContext(), msg);

    }

    /**
     * Returns silently without a presenter or tab, or when the channel is disabled. Otherwise it
     * takes the list path or the web path.
     */
    @Override
    public void loadData(LoadType loadType) {
        NewsTab tab = getTab();
        if (presenter == null) return;
        if (tab == null) return;
        //判断本栏目是否应该隐藏
        if (loadEnableLayout(tab)) return;
        //webview懒加载
        if (!NavigationFragmentFactory.isWebTab(tab)) {
            loadRecyclerData(tab, loadType);
        } else {
            loadWebView();
        }
    }

    /**
     * 判断本栏目是否应该隐藏
     */
    public boolean loadEnableLayout(NewsTab tab) {
        // The enabled check runs only when the home fragment asks for it. A null tab or one with
        // enabled false shows the channel-offline error and stops the load.
        if (newsFragment != null && newsFragment.isNeedJudgeEnable())
            if (tab == null || !tab.enabled) {
                disMissProgress();
                ViewUtils.showLoadingError(lv_loading, ViewUtils.CODE_CHANNEL_OFFLINE);
                return true;
            }
        return false;
    }

    /**
     * 加载webview 页面
     */
    public void loadWebView() {
        // The web page is set up only once. Later calls do nothing until hasLoad is reset.
        if (!hasLoad) {
            javaScriptObjectInterface = presenter.initUrlWebView(this, getTab().nav_parameter, bwv_news_tab);
            hasLoad = true;
        }
    }

    /**
     * 加载recyclerView 列表
     */
    public void loadRecyclerData(NewsTab tab, LoadType loadType) {
        // Relies on mRequest from initRecyclerView, so it assumes a non-web tab.
        mRequest.channel_code = tab.code;
        mRequest.channel_id = tab.nav_parameter;
        mLoadType = loadType;
        // A LOAD requests only the first time, and hasLoad is set even when the call is skipped.
        // FLASH and MORE always request.
        if (loadType == LoadType.LOAD) {
            //加载第loadType为load的后(首次)不需要再调用接口获取栏目下内容
            if (!hasLoad)
                presenter.getNewsList(mRequest, loadType);
            hasLoad = true;
        } else
            presenter.getNewsList(mRequest, loadType);
    }

    @Override
    public void onFlash() {
        // Clearing the cursor makes the refresh fetch from the top of the channel.
        mRequest.start = null;
        loadData(LoadType.FLASH);
    }

    @Override
    public void loadMore() {
        // The cursor is the last row's sort_number. An empty list leaves start as it was.
        int dataSize = ViewUtils.size(mAdapter.getData());
        if (dataSize > 0)
            mRequest.start = mAdapter.getNewsBean(dataSize - 1).sort_number;
        loadData(LoadType.MORE);
    }

    @Override
    public NewsTab getTab() {
        // The tab comes from the fragment arguments under the key "NewsTab". A missing argument
        // gives null, which loadData checks.
        return getArguments().getParcelable("NewsTab");
    }

    @Override
    public void onItemClick(View view, Object bean, int position) {
        // ClickTracker drops a second click that follows too quickly.
        if (ClickTracker.isDoubleClick()) return;

        if (bean instanceof NewsBean) {
            NewsBean news = (NewsBean) bean;
            NavigationFragmentFactory.openNewsDetailFromFragment(news, this, view);
            NewsTab tab = getTab();
            if (tab != null && !TextUtils.isEmpty(tab.nav_parameter) && presenter != null) {
                // The statistics type comes from nav_parameter. For example "zhibo" gives 2,
                // "huodong" gives 3, a value starting with "difanghao" gives 4, and anything else
                // gives 1.
                int type;
                if ("zhibo".equals(tab.nav_parameter)) {
                    type = 2;
                } else if ("huodong".equals(tab.nav_parameter)) {
                    type = 3;
                } else if (tab.nav_parameter.startsWith("difanghao")) {
                    type = 4;
                } else {
                    type = 1;
                }

                // Only type 3 reports se_objectType "C31"; every other type reports "C01".
                ViewUtils.reportStatistics(ViewUtils.createBuilder(presenter.getSe_Name(type, news),
                        presenter.getEvent_Code(type, news), "AppContentClick", presenter.getPageType(type, news))
                        .addParam("newsID", news.mlf_id).addParam("selfNewsID", news.id).addParam("newsTitle", news.list_title).addParam("selfChannelID", news.channel_id)
                        .addParam("channelName", news.channel_name).addParam("objectType", presenter.getObjectType(type, news))
                        .addParam("se_ilurl", news.url).addParam(null, "se_objectType", type == 3 ? "C31" : "C01"));
            }

        }
    }

    @Override
    public boolean reLoad(View v) {
        // Clearing hasLoad lets the LOAD below reach the network even if an earlier LOAD already
        // ran.
        hasLoad = false;
        loadData(LoadType.LOAD);
        return true;
    }

    /**
     * 首页下拉刷新
     */
    @Override
    public void notifyFragmentFlash() {
        // The list is refreshed only while its container is visible. It scrolls to the top first,
        // then starts the pull-refresh animation 200 ms later.
        if (xrv_news_tab != null && fl_recylerView != null && fl_recylerView.getVisibility() == View.VISIBLE) {
            xrv_news_tab.getLayoutManager().scrollToPosition(0);
            xrv_news_tab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removing this runnable before running it keeps a queued copy from firing
                    // twice.
                    xrv_news_tab.removeCallbacks(this);
                    xrv_news_tab.startFlashing(true);
                }
            }, 200);
        }
        //二级tab布局显示时刷新
        if (fl_tab != null && fl_tab.getVisibility() == View.VISIBLE)
            loadData(LoadType.FLASH);
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void showProgressDialog(String msg) {
        if (lv_loading != null) {
            lv_loading.startLoading(msg);
        }
    }

    @Override
    public void disMissProgress() {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        // Each call returns a new listener that forwards dy to NewsFragment and, for nested tabs,
        // to the parent NewsTabFragment. Tabs inside HomeNewsWebTabFragment or HomeNewsTabFragment
        // skip this.
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //tab在htmlTab内时，取消自动隐藏分类栏
                if (getParentFragment() instanceof HomeNewsWebTabFragment) return;
                //tab在新闻内，取消自动隐藏分类栏
                if (getParentFragment() instanceof HomeNewsTabFragment) return;
                if (newsFragment != null)
                    newsFragment.changeSearchHeight(dy);
                //当tab_type=0时，取移动
                if (getParentFragment() instanceof NewsTabFragment && vtl_vTab != null)
                    ((NewsTabFragment) getParentFragment()).changeSearchHeight(dy);
            }
        };

    }

    /*dy>10且分类栏为正常高度时隐藏,dy<-10且高度为0时显示;
    动画执行期间不重复触发**/
    public void changeSearchHeight(int dy) {
        if (vtl_vTab == null) return;
        if (isSearchHeightChangeIng) return;
        int currentHeight = vtl_vTab.getLayoutParams().height;
        // For example, dy = 12 with the strip at full height animates it to 0 over 250 ms. dy = 5
        // does nothing, and so does a strip already mid-height.
        if (dy > 10 && currentHeight == searchHeight) {
            isSearchHeightChangeIng = true;
            ViewHeightAnimator.animate(vtl_vTab, 2, searchHeight, 0, 250, this);
        }
        if (dy < -10 && currentHeight == 0) {
            isSearchHeightChangeIng = true;
            ViewHeightAnimator.animate(vtl_vTab, 2, 0, searchHeight, 250, this);
        }
    }

    @Override
    public void disMissProgressError(String error, int errorNo) {
        ViewUtils.showLoadingError(lv_loading, errorNo);
    }

    /**
     * With canChangeTitle, the header from fl_banner_header is found once and cached. Otherwise
     * each call inflates a new detached header that is never stored.
     */
    public View getHeaderView() {
        if (canChangeTitle) {
            if (headView == null)
                headView = findViewById(R.id.fl_banner_header);
            return headView;
        } else {
            return LayoutInflater.from(getActivity()).inflate(R.layout.news_header_newstab, xrv_news_tab, false);
        }
    }

    public MyViewPager getViewPager() {
        // With no custom title area there is no banner pager, so the presenter receives null.
        return canChangeTitle ? getHeaderView().findViewById(R.id.vp_pager) : null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb_load;
    }

    @Override
    public WebView getWebView() {
        return bwv_news_tab;
    }

    @Override
    public View getWebViewParentView() {
        // Returns the web view's parent, or null when the layout has no web view.
        return bwv_news_tab == null ? null : ((View) bwv_news_tab.getParent());
    }

    @Override
    public void onLoadUrlTitle(BaseWebView webView, String title) {
    }

    @Override
    public void saveSubscribeEvent(Zjrb_Save_cp_subscribe_event events) {
        this.events = events;
    }

    @Override
    public Zjrb_Save_cp_subscribe_event getSubscribeEvent() {
        return events;
    }

    @Override
    public void subscribe_event(String key, String name, String value, String cpEvent) {
        // A new BaseWebPresenter is created on each call and handles the event for the current web
        // view.
        new BaseWebPresenter(this).subscribe_event(getWebView(), key, name, value, cpEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only for shown web tabs; it is paired with the unregister in
        // onPause and onHiddenChanged, and a hidden tab registers when it is shown.
        if (!isHidden() && NavigationFragmentFactory.isWebTab(getTab())) {//如果是html5新闻页面则注册网络监听广播
            registerNetReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // ignored.
        try {
            if (receiver != null)
                getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            //可能未注册
        }
    }

    @Override
    public boolean isRecyclerViewFragment() {
        return true;
    }

    @Override
    public void registerNetReceiver() {
        // Each call creates and registers a new receiver, overwriting the field. Pairing with the
        // unregister calls keeps them from piling up.
        receiver = new BaseWebPresenter(this).getNetChangeReceiver();
        getContext().registerReceiver(receiver, NewsManager.createFilter());
    }

    @Override
    public NewsJavaScriptObjectInterface getJavaScriptObjectInterface() {
        return javaScriptObjectInterface;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters the network receiver and stops any playing video. Showing a web tab
        // registers a new receiver.
        if (hidden) {
            try {
                if (receiver != null)
                    getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                //可能未注册
            }
            NewsManager.getInstance().stopVideo();
        } else {
            if (NavigationFragmentFactory.isWebTab(getTab())) {
                registerNetReceiver();
            }
        }
    }

    public void setIsDestroyVideoWhenDestroy(boolean isDestroyVideoWhenDestroy) {
        this.isDestroyVideoWhenDestroy = isDestroyVideoWhenDestroy;
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before super.onDestroyView while the bound reference is still
        // available.
        if (bwv_news_tab != null) {
            bwv_news_tab.destroy();
        }
        //视频如果在当前fragment中，关闭时销毁；否则不销毁
        if (isDestroyVideoWhenDestroy)
            NewsManager.getInstance().stopVideo();
        super.onDestroyView();
    }

    public NewsTab getCurrentTab() {
        return currentTab;
    }

    /**
     * 顶部分类查询tab 显示隐藏动画标志位
     */
    boolean isSearchHeightChangeIng = false;

    @Override
    public void onAnimationIng(int mode, int current, int target) {
        // The flag stays true while the callback reports current != target. It clears when they match.
        isSearchHeightChangeIng = current != target;
    }
}
