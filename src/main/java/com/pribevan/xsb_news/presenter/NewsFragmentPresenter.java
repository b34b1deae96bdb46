/*
 * Serves the news home and its pages in two ways. It starts network tasks whose results
 * CreateTaskFactory hands to the stored view object by request code. It also offers view helpers:
 * tab enabling, the banner header, web page setup, an API-switch long press and the login
 * broadcast. The view is set in the constructor and nulled in onDestroy. registerLoginBroadcast
 * requires that view to be a NewsFragment and returns the receiver so the caller can unregister
 * it.
 */
package com.pribevan.xsb_news.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.network.BaseTask;
import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.api.ApiRequestFactory;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.MyViewPager;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.web.BaseWebPresenter;
import com.pribevan.web.IProgressWebView;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.GetWeatherDataResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the news home, its channel pages and the channel editor. Results go to the view
 * that owns it: code 1 channels or a channel page, code 2 weather.
 */
public class NewsFragmentPresenter implements IBasePresenter {
    /**
     * Save of the channel order: no view handles its result.
     */
    public static final int SAVE_TAB_CODE = 5;

    interface NewsService {
        @GET("channel/list")
        BaseTask<RT<NewsTabResponse>> getNewsTab();

        @POST("channel/save")
        BaseTask<RT<BaseResponse>> saveNewsTab(NewsTabResponse tabs);

        @GET("weather/detail")
        BaseTask<RT<GetWeatherDataResponse>> getWeather(Map<String, String> area);
    }

    /**
     * Result host for every request, typed as Object so different views can own the presenter;
     * registerLoginBroadcast casts it to NewsFragment.
     */
    public Object view;

    public NewsFragmentPresenter(Object view) {
        this.view = view;
    }

    private NewsService service() {
        // A service is requested from CreateTaskFactory on each call.
        return CreateTaskFactory.createService(NewsService.class);
    }

    public void getNewsTab() {
        CreateTaskFactory.createTask(view, service().getNewsTab(), 1);
    }

    public void saveNewsTab(List<NewsTab> subscribed, List<NewsTab> unsubscribed) {
        NewsTabResponse tabs = new NewsTabResponse();
        tabs.focus = subscribed;
        tabs.unFocus = unsubscribed;
        // Sent under SAVE_TAB_CODE, so the host has no result method to match it.
        CreateTaskFactory.createTask(view, service().saveNewsTab(tabs), SAVE_TAB_CODE);
    }

    public void getNewsList(NewsListRequest request, LoadType loadType) {
        // ApiRequestFactory builds the task from the request object, and its result arrives under
        // code 1, the same code as the channel list.
        CreateTaskFactory.createTask(view, ApiRequestFactory.getInstance().buildRequest(request), 1);
    }

    public void getWeather(String district, String city, String province) {
        Map<String, String> area = new HashMap<>();
        area.put("district", district);
        area.put("city", city);
        area.put("province", province);
        CreateTaskFactory.createTask(view, service().getWeather(area), 2);
    }

    /**
     * A disabled channel's tab is greyed when the view judges the enabled state.
     */
    public void changeTextColor(NewsTab tab, View tabView, boolean judgeEnable) {
        if (tabView != null && tab != null) {
            // With judgeEnable false every tab is enabled; with it true, each tab follows
            // tab.enabled.
            tabView.setEnabled(!judgeEnable || tab.enabled);
        }
    }

    public void changeTabEnableStatus(ViewPagerTabLayout tabLayout, List<NewsTab> tabs, boolean judgeEnable, int currentItem) {
        ViewGroup content = tabLayout.getContentLayout();
        // Stops at the shorter of the tab views and the tab list, so a length mismatch leaves the
        // extra views untouched.
        for (int i = 0; i < content.getChildCount() && i < ViewUtils.size(tabs); i++) {
            changeTextColor(tabs.get(i), content.getChildAt(i), judgeEnable);
        }
    }

    /**
     * Where the API may be switched (news_has_change_api 0 or 5), a long press on the title cycles
     * test (1), pre-release (2) and production (3); the app uses it from its next start.
     */
    public void changeApi(final Activity activity, View titleView) {
        int api = activity.getResources().getInteger(R.integer.news_has_change_api);
        // Any other value of the resource leaves the title without a long press.
        if (titleView == null || (api != 0 && api != 5)) return;
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Cycles 1 → 2 → 3 → 1. With nothing stored, the default 1 makes the first press
                // choose 2.
                int type = SPUtil.get().getInt("NEWS_CHANGE_API_TYPE", 1) % 3 + 1;
                SPUtil.get().put("NEWS_CHANGE_API_TYPE", type);
                ToastUtils.showShortToast(activity, "API " + type + "，重启后生效");
                return true;
            }
        });
    }

    public LoginBroadcastReceiver registerLoginBroadcast() {
        // The receiver is registered with the local broadcast manager of the fragment's activity,
        // so only local login broadcasts reach it.
        LoginBroadcastReceiver receiver = new LoginBroadcastReceiver((NewsFragment) view);
        LocalBroadcastManager.getInstance(((NewsFragment) view).getActivity()).registerReceiver(receiver, new IntentFilter(XSBCoreApplication.ACTION_LOGIN));
        return receiver;
    }

    /**
     * The banner of a channel page. With canChangeTitle the fragment's own header (already in its
     * layout) shows the banner and the list gets a spacer of its height; otherwise the header
     * itself goes into the list.
     */
    public View getProxyView(XRecyclerView list, View headerView, MyViewPager pager, List<NewsBean> focusList, boolean canChangeTitle) {
        // A pager passed in takes priority; otherwise headerView must contain vp_pager.
        MyViewPager bannerPager = pager != null ? pager : headerView.findViewById(R.id.vp_pager);
        bannerPager.setAdapter(new BasePagerAdapter<NewsBean>(focusList, R.layout.news_item_banner) {
            @Override
            protected void initViewData(View view, final NewsBean bean, int position) {
                ((TextView) view.findViewById(R.id.tv_title)).setText(bean.list_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // The clicked view's context is cast to Activity, so the banner must be
                        // inflated from an Activity context.
                        NavigationFragmentFactory.openNewsDetail(bean, (Activity) clicked.getContext());
                    }
                });
            }
        });
        // Without canChangeTitle the real header is returned and goes into the list itself.
        if (!canChangeTitle) return headerView;
        View proxy = new View(list.getContext());
        // The spacer copies the header's layout height, so that height must be a fixed size. A
        // WRAP_CONTENT or MATCH_PARENT header would pass that flag through instead of pixels.
        proxy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerView.getLayoutParams().height));
        return proxy;
    }

    public NewsJavaScriptObjectInterface initUrlWebView(IProgressWebView host, String url, BaseWebView webView) {
        // Returns null without a web view; otherwise a new BaseWebPresenter loads the url and
        // returns its JavaScript interface.
        if (webView == null) return null;
        return new BaseWebPresenter(host).initUrlWebView(webView, url);
    }

    /**
     * Statistics of a row tap; type 1 normal, 2 live (zhibo), 3 activity (huodong), 4 local number.
     */
    public String getSe_Name(int type, NewsBean bean) {
        // Any type other than 2, 3 and 4, including 1, falls back to the normal news values, and
        // the getters below share this mapping.
        return type == 2 ? "点击直播" : type == 3 ? "点击活动" : type == 4 ? "点击地方号新闻" : "点击新闻";
    }

    public String getEvent_Code(int type, NewsBean bean) {
        return type == 2 ? "200006" : type == 3 ? "200007" : type == 4 ? "200008" : "200005";
    }

    public String getPageType(int type, NewsBean bean) {
        return type == 2 ? "直播页" : type == 3 ? "活动页" : type == 4 ? "地方号页" : "新闻列表页";
    }

    public Object getObjectType(int type, NewsBean bean) {
        // Only activities (3) get their own object type; live and local-number rows count as news.
        return type == 3 ? "ActivityType" : "NewsType";
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * Login turns the invitation-code banner back on.
     */
    public static class LoginBroadcastReceiver extends BroadcastReceiver {
        /**
         * The receiver holds the fragment strongly, so it must be unregistered before the fragment
         * goes away.
         */
        final NewsFragment fragment;

        public LoginBroadcastReceiver(NewsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment's callback runs first, then the invitation-code layout is shown again.
            fragment.registerLoginBroadcastCallback();
            fragment.showInputCodeLayout();
        }
    }
}
