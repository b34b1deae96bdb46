/*
 * Service home screen with a looping banner, a row of category tabs and a grid of service entries,
 * all filled from one presenter request. Pull-to-refresh or autoRefresh calls loadService, and the
 * presenter answers through the methods tagged with netRequestCode 1. After the refresh finishes,
 * the response feeds the banner, the tabs and the grid, in that order. The tab strip is bound to
 * the grid, so selecting a tab scrolls the list. Page stay time is measured from the start field
 * set in onPageStart to the hide event.
 */
package com.pribevan.xsb_service.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.pribevan.listener.ItemClickListener;
import com.pribevan.share.DisplayUtil;
import com.pribevan.share.ToastUtils;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.LoadingView;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.adapter.BannerAdapter;
import com.pribevan.xsb_service.adapter.ServiceAdapter;
import com.pribevan.xsb_service.adapter.ServiceTabAdapter;
import com.pribevan.xsb_service.bean.BannerBean;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;
import com.pribevan.xsb_service.bean.ServiceTab;
import com.pribevan.xsb_service.presenter.ServicePresenter;
import com.pribevan.xsb_service.response.ServiceResponse;
import com.pribevan.xsb_service.utils.StatisticsUtils;
import com.pribevan.xsb_service.widget.BannerIndicatorLayout;
import com.pribevan.xsb_service.widget.ServiceGridDecoration;
import com.pribevan.xsb_service.widget.ServiceTabLayout;
import com.pribevan.xsb_statistics.StatisticsBuilder;

import java.util.Collections;
import java.util.List;

import mandy.com.refreshlib.coreview.RefreshLayout;
import mandy.com.refreshlib.listener.DataStuffer;
import mandy.com.refreshlib.listener.RefreshCompleteCallback;

/***
 * @功能描述 服务顶定制
 */
public class ServiceFragment extends BaseTitleFragment<ServicePresenter> implements ItemClickListener<ServiceBean>, LoadingView.ReloadListener {

    @BindView(R.id.vpBanner)
    MyViewPager vpBanner;//轮播图
    @BindView(R.id.bannerIndicator)
    BannerIndicatorLayout bannerIndicator;//轮播图小圆点
    @BindView(R.id.stl_service_tab)
    ServiceTabLayout stl_service_tab;//服务 tab 点击切换
    @BindView(R.id.tabsContainer)
    LinearLayout tabsContainer;
    @BindView(R.id.rv_service)
    RecyclerView rv_service;//服务 列表
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;//刷新容器(包含 服务和tb 列表)
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.tab_divider)
    View tab_divider;//tab分隔线
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;//banner 容器
    @BindView(R.id.appBarContainer)
    LinearLayout appBarContainer;//appBar 容器

    private ServiceAdapter serviceListAdapter;//服务列表 adapter
    private ServiceTabAdapter serviceTabAdapter;//服务tb adapter
    private int spanCount = 3;//列表列数
    /**
     * Set on hide and cleared on the next show, which triggers a refresh; because it starts true,
     * the first show event also refreshes.
     */
    private boolean isHideView = true;

    /**
     * Stay-duration statistic shared by onPageStart and the end call in onHiddenChanged.
     */
    private StatisticsBuilder builder = StatisticsUtils.getBuilder("页面停留时长", "A0010", "PageStay", "服务页面");
    private ServiceGridDecoration gridDecoration;

    @Override
    public void initView(View view, ServicePresenter servicePresenter) {
        refreshLayout.addDataStuffer(new DataStuffer() {
            @Override
            public void onRefresh() {
                loadService();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The column count comes from a string resource and must parse as an integer; it drives
        // the grid, the decoration and the divider.
        spanCount = Integer.parseInt(getResources().getString(R.string.service_item_count));
        switchStyle();
        initTabLayout();
        initServiceList();
        // The views and adapters set up above must exist before autoRefresh starts the request
        // whose result fills them.
        refreshLayout.autoRefresh();
        onPageStart();
    }

    /**
     * 定制活动化界面处理
     */
    private void switchStyle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the "activity" style passed by ServiceActivity changes the title bar; other
            // values, or no arguments, keep the default.
            if ("activity".equalsIgnoreCase(bundle.getString("style")) && newsTitleView != null) {
                newsTitleView.setBackgroundImageDrawable(R.drawable.news_title_bg_default_white);
                newsTitleView.setTitleText(getString(R.string.service_title), Color.BLACK);
                newsTitleView.showOnlyTitle();
            }
        }
    }

    private long start;

    private void onPageStart() {
        // start is later passed to onPageEnd to work out how long the page stayed visible.
        start = System.currentTimeMillis();
        StatisticsUtils.onPageStart(builder);
    }

    /**
     * 初始化banner图
     */
    private void initBanner(List<BannerBean> dataList) {
        BannerAdapter bannerAdapter = new BannerAdapter(dataList, R.layout.item_banner);
        vpBanner.setAdapter(null);//防止没更新数据 白屏
        bannerIndicator.resetBannerView();
        vpBanner.setAdapter(bannerAdapter);
        // Starting at size * 5000, for example 15000 for three banners, puts the pager far from
        // both ends of the adapter's 1000000 pages, so it can be swiped either way; MyViewPager
        // gets the same value through setCurrentPos before the jump.
        vpBanner.setCurrentPos(dataList.size() * 5000);
        vpBanner.setCurrentItem(dataList.size() * 5000, false);
    }

    /**
     * 初始化tablayout
     */
    private void initTabLayout() {
        // The divider shows only with four columns and the is_show_banner_divider flag set;
        // otherwise it is INVISIBLE and still keeps its space.
        tab_divider.setVisibility(spanCount == 4 ? getResources().getBoolean(R.bool.is_show_banner_divider) ? View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
        serviceTabAdapter = new ServiceTabAdapter();
        stl_service_tab.setTabAdapter(serviceTabAdapter);
        stl_service_tab.setOnTabClickListener(new ViewPagerTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int oldPosition, int newPosition) {
                // Collapses the app bar before scrolling the grid to the chosen category.
                appBar.setExpanded(false);
                selectTab(newPosition);
            }
        });
    }

    /**
     * 初始化服务列表
     */
    private void initServiceList() {
        serviceListAdapter = new ServiceAdapter();
        serviceListAdapter.setOnItemClickListener(this);
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        rv_service.setLayoutManager(gridLayoutManager);
        if (gridDecoration == null) {
            gridDecoration = new ServiceGridDecoration(getContext());
        }
        // Removing first stops the decoration from being added twice when this runs again; it is
        // added back only for the three-column layout.
        rv_service.removeItemDecoration(gridDecoration);
        if (spanCount == 3) {
            rv_service.addItemDecoration(gridDecoration);
        }
        rv_service.setAdapter(serviceListAdapter);
        stl_service_tab.bindRecyclerView(rv_service);
        calculateSpanSize();
    }

    private GridLayoutManager gridLayoutManager;

    private void calculateSpanSize() {
        if (gridLayoutManager == null) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take the full width and each service takes one cell; with three
                // columns, a title spans 3.
                return (serviceListAdapter.getItemViewType(position) == ServiceAdapter.TYPE_TITLE) ? spanCount : 1;
            }
        });
    }

    /**
     * 拉取服务配置新数据
     */
    private void loadService() {
        //先展开 appbar
        appBar.setExpanded(true);
        // The result arrives in loadServiceSuccess or loadServiceFail, matched by netRequestCode
        // 1.
        presenter.getService();
    }

    /**
     * 加载服务配置成功
     */
    @MvpNetResult(netRequestCode = 1, isSuccess = true)
    public void loadServiceSuccess(final ServiceResponse response) {
        // The views are updated in the completion callback, after the refresh header finishes, not
        // at the moment the response arrives.
        refreshLayout.completeRefresh(new RefreshCompleteCallback() {
            @Override
            public void onComplete() {
                loadBannerData(response.top_list);//拿到banner数据,进行banner处理
                loadTabData(response.category_list);//拿到服务名称列表,进行处理
                loadServiceData(response.category_list);//拿列表数据
            }
        });
    }

    /**
     * 拉取服务配置失败
     */
    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void loadServiceFail(final String msg, final int code) {
        refreshLayout.completeRefresh(new RefreshCompleteCallback() {
            @Override
            public void onComplete() {
                ToastUtils.showLongToast(getContext(), msg);
                // Shows the message as a toast and also passes it, with the code, to the base
                // class error display.
                disMissProgressError(msg, code);
            }
        });
    }

    /**
     * 处理 banner 数据
     */
    private void loadBannerData(List<BannerBean> list) {
        // With no banners the whole banner block is hidden, including its divider and dots.
        if (list == null || list.isEmpty()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        // Sorts the response list in place by BannerBean's own ordering before it is shown.
        Collections.sort(list);
        bannerContainer.setVisibility(View.VISIBLE);
        bannerContainer.setDividerDrawable(getResources().getBoolean(R.bool.is_show_banner_divider) ? getResources().getDrawable(R.drawable.line1) : null);
        initBanner(list);
        vpBanner.startLoop();
        bannerIndicator.setAdapter(new BannerIndicatorLayout.IndicatorAdapter() {
            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                // A reused dot is reset to normal scale so it does not keep the enlarged size of
                // an earlier selection.
                if (convertView != null) { // reuse
                    convertView.setScaleX(1f);
                    convertView.setScaleY(1f);
                    return convertView;
                }
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_dot, parent, false);
            }

            @Override
            public void onPagerScrolled(int position, View lastSelectedView, float positionOffset, int selectPosition, View selectedView, float positionOffsetPixels) {
                int childCount = bannerIndicator.getChildCount();
                if (childCount > 0) {
                    // Dots that are neither the old nor the new selection are reset to scale 1, so
                    // a fast swipe leaves no dot enlarged.
                    for (int i = 0; i < childCount; i++) {
                        View v = bannerIndicator.getChildAt(i);
                        if (v != null && v != selectedView && v != lastSelectedView) {
                            v.setScaleX(1);
                            v.setScaleY(1);
                        }
                    }
                }
                if (selectedView != null) {
                    // The selected dot grows from 1 to 5/3 as positionOffset goes from 0 to 1,
                    // while the previous dot shrinks from 5/3 to 1; at an offset of 0.5 both are
                    // about 1.33.
                    selectedView.setScaleX(1f + 2f / 3 * positionOffset);
                    selectedView.setScaleY(1f + 2f / 3 * positionOffset);
                }
                if (lastSelectedView != null) {
                    lastSelectedView.setScaleX(5f / 3 - 2f / 3 * positionOffset);
                    lastSelectedView.setScaleY(5f / 3 - 2f / 3 * positionOffset);
                }
            }
        });
        bannerIndicator.setupWithViewPager(vpBanner);
        // Dots appear only when the is_show_banner_dot flag is on and there is more than one dot.
        if (getResources().getBoolean(R.bool.is_show_banner_dot)) {
            if (bannerIndicator.getChildCount() > 1) {
                bannerIndicator.setVisibility(View.VISIBLE);
            } else {
                bannerIndicator.setVisibility(View.GONE);
            }
        } else {
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 加载tab列表
     */
    private void loadTabData(List<ServiceCategoryBean> list) {
        // Fewer than three categories, null or empty included, hide the tab row and set the app
        // bar container's minimum height to 0.
        if (list == null || list.isEmpty() || list.size() < 3) {
            tabsContainer.setVisibility(View.GONE);
            appBarContainer.setMinimumHeight(0);
        } else {
            appBarContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.service_min_height));
            tabsContainer.setVisibility(View.VISIBLE);
            // The presenter turns the categories into tabs; tab 0 is then selected, which scrolls
            // the grid and reports a switch event.
            List<ServiceTab> tabList = presenter.handleServiceCategoryList(list);
            serviceTabAdapter.setTabs(tabList);
            selectTab(0);
        }
    }

    /**
     * 加载服务配置列表
     */
    private void loadServiceData(List<ServiceCategoryBean> list) {
        // The presenter builds the flat grid list using spanCount, and the same list goes to both
        // the tab layout and the adapter.
        List<ServiceBean> serviceBeans = presenter.handleServiceList(list, spanCount);
        stl_service_tab.setList(serviceBeans);
        serviceListAdapter.setData(serviceBeans);
    }

    /**
     * Index of the previously selected tab, or -1 before any selection; it supplies the refer
     * class in the switch event.
     */
    int beforePos = -1;

    private void selectTab(int postion) {
        stl_service_tab.setCurrentTab(postion);
        // Scrolls the grid to the category's position with a -10dp offset.
        stl_service_tab.scrollRecyclerView(postion, DisplayUtil.dpToPx(getContext(), -10.0f));
        List<ServiceTab> list = serviceTabAdapter.getTabs();
        int count = 0;
        if (list != null) {
            count = serviceTabAdapter.getTabs().size();
        }
        // The refer fields are empty when there is no earlier tab or when the earlier index is out
        // of range for the current tabs, for example beforePos 4 after a reload that left 3 tabs.
        StatisticsUtils.onEvent(StatisticsUtils.getBuilder("导航上分类服务的切换（点击或滑动页面）", "600003", "ClassNavigationSwitch", "服务首页")
                .addParam("classID", serviceTabAdapter.getTabs().get(postion).category_id)
                .addParam("className", serviceTabAdapter.getTabs().get(postion).category_name)
                .addParam("referClassID", (beforePos != -1 && beforePos < count) ? serviceTabAdapter.getTabs().get(beforePos).category_id : "")
                .addParam("referClassName", (beforePos != -1 && beforePos < count) ? serviceTabAdapter.getTabs().get(beforePos).category_name : "")
        );
        // Updated after the event, so the next switch reports this tab as its referrer.
        beforePos = postion;
    }

    @Override
    public void onItemClick(View view, ServiceBean item, int position) {
        // With an empty link, the task and the jump are skipped, but the click statistic is still
        // sent.
        if (!TextUtils.isEmpty(item.service_url)) {
            UMengToolsInit.doTask(getContext(), getResources().getInteger(R.integer.service_task_name));
            //处理跳转,由跳转模块内部处理
            JumpUtils.activityJump(getContext(), item.service_url);
        }
        StatisticsUtils.onEvent(StatisticsUtils.getBuilder("点击任一服务", "600001", "ServiceClick", "服务首页")
                .addParam("serviceID", item.id)
                .addParam("serviceName", item.name)
                .addParam("se_ilurl", item.service_url)
        );
    }

    @Override
    public boolean reLoad(View v) {
        // A retry from the loading view sends the same request again as a pull-to-refresh would.
        loadService();
        return true;
    }

    @Override
    public void notifyFragmentFlash() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding ends the stay-time record and marks the view as hidden; showing it again
        // refreshes once and starts a new stay-time record.
        if (hidden) {
            isHideView = true;
            StatisticsUtils.onPageEnd(builder, start);
        } else {
            if (isHideView) {
                notifyFragmentFlash();
                isHideView = false;
            }
            onPageStart();
        }
    }
}
