/*
 * Builds the home screen's bottom navigation bar from a home configuration. createTabGroup
 * inflates a group view, then goes through the configured tabs. For each one it inflates a tab
 * view, picks a content fragment by matching the path of the tab's URL against route strings from
 * resources, and caches the tab-to-fragment pair. bindTab then applies the tab's label, colours
 * and type, and loadTabImages fetches the selected and default icons through Glide, waiting for
 * each download before it returns. The indexes of the news and service tabs are stored as tags on
 * the group, and each tab view carries its bean and its fragment as tags.
 */
package com.pribevan.xsb_main.hometab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.FutureTarget;
import com.pribevan.community.fragment.CommunityVideoGridFragment;
import com.pribevan.community.fragment.CommunityVideoViewPagerFragment;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.mvp.news_title.NewsTitleUtils;
import com.pribevan.subordinate.fragment.SubordinateFragment;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_local.fragment.LocalFragment;
import com.pribevan.xsb_main.R;
import com.pribevan.xsb_main.XSBApplication;
import com.pribevan.xsb_main.bean.HomeConfigResponse;
import com.pribevan.xsb_main.maintab.MainTabView;
import com.pribevan.xsb_main.maintab.MainTabViewGroup;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.HomeNewsTabLocalNumberFragment;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.fragment.NewsLiveTabFragment;
import com.pribevan.xsb_service.fragment.ServiceFragment;
import com.zjrb.core.common.glide.GlideApp;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * desc   : 底部导航栏构建者
 */
public class HomeTabBuilder {
    /**
     * Query parameter that carries the forum id in video tab URLs; both video branches below read
     * it.
     */
    public static final String forumIdKey = "forumId";

    /**
     * 创建主页底部导航显示内容
     *
     * @param response 首页配置
     */
    public static MainTabViewGroup createTabGroup(HomeConfigResponse response) {
        // Inflated with no parent, so the caller has to attach the returned group to a layout
        // itself.
        MainTabViewGroup tabViewGroup = ((MainTabViewGroup) LayoutInflater.from(XSBCoreApplication.getInstance()).inflate(R.layout.main_home_radio_group, null, false));
        List<MainTabBean> tabBeans = response.config_json;
        int tabBeanSize = ViewUtils.size(tabBeans);
        for (int i = 0; i < tabBeanSize; i++) {
            MainTabBean tabBean = tabBeans.get(i);
            // Inflated against the group with attachToRoot false, so it gets layout params from
            // the group but joins it only later through addView.
            MainTabView tabView = (MainTabView) LayoutInflater.from(XSBCoreApplication.getInstance()).inflate(R.layout.main_home_tab, tabViewGroup, false);
            // The bean goes under a keyed tag and the fragment into the plain tag further down, so
            // both can be read back from the same view.
            tabView.setTag(R.id.tag_item_position, tabBean);
            BaseTitleFragment fragment = null;
            // Only the path decides the tab kind; query parameters just supply ids and names for
            // the branch that is chosen.
            Uri uri = Uri.parse(tabBean.url);
            // 拆分 url，path
            String path = uri.getPath();
            // The comparisons ignore case and run in order, so the first matching route wins; a
            // path that matches none falls through to the web-link branch.
            if (XSBCoreApplication.getInstance().getString(R.string.news_fragment_route).equalsIgnoreCase(path)) {// 首页
                fragment = new NewsFragment();
                //标清当前首页导航所在的位置
                tabViewGroup.setTag(R.id.id_newsFragmentPosition, i);
            } else if (XSBCoreApplication.getInstance().getString(R.string.NewsLocalActivity).equalsIgnoreCase(path)) {// 本地版主页入口
                // Hands the fragment this tab's own text view.
                fragment = new LocalFragment();
                ((LocalFragment) fragment).setMainTabText(tabView.getRtv_TabText());
            } else if (XSBCoreApplication.getInstance().getString(R.string.news_CommunityVideoActivity).equalsIgnoreCase(path)) {// 视频入口
                // If the URL has no forumId parameter, getQueryParameter returns null and null is
                // passed on as the forum id.
                fragment = new CommunityVideoViewPagerFragment();
                // 视频入口，填充 forumIdKey
                String forum_id = uri.getQueryParameter(forumIdKey);
                ((CommunityVideoViewPagerFragment) fragment).setForum_id(forum_id);
            } else if (XSBCoreApplication.getInstance().getString(R.string.NewsSubordinateActivity).equalsIgnoreCase(path)) {// 市县版主页入口
                fragment = new SubordinateFragment();
                ((SubordinateFragment) fragment).setMainTabText(tabView.getRtv_TabText());
            } else if (XSBCoreApplication.getInstance().getString(R.string.news_channelPath).equalsIgnoreCase(path)) {// 某个栏目导航
                // Channel tab: the URL's code and id parameters plus the tab title become a
                // NewsTab, which the factory turns into a fragment.
                fragment = NavigationFragmentFactory.create(createNewsTab(uri.getQueryParameter("code"), uri.getQueryParameter("id"), tabBean.title_name, 2), 1);
            } else if (XSBCoreApplication.getInstance().getString(R.string.news_localNumberPath).equalsIgnoreCase(path)) {// 入驻号
                // Only tab_type is set on this NewsTab; every NewsTab built in this method uses
                // type 2.
                NewsTab newsTab = new NewsTab();
                newsTab.tab_type = 2;
                fragment = HomeNewsTabLocalNumberFragment.getInstance(newsTab, true, false);
            } else if (XSBCoreApplication.getInstance().getString(R.string.service_activity_path).equalsIgnoreCase(path)) {// 服务
                // Like the news tab, the service tab records its index on the group, under its own
                // tag.
                tabViewGroup.setTag(R.id.id_serviceFragmentPosition, i);
                fragment = new ServiceFragment();
            } else if (XSBCoreApplication.getInstance().getString(R.string.xsb_mine_Fragment).equalsIgnoreCase(path)) {// 我的
                fragment = new MineFragment();
            } else if (XSBCoreApplication.getInstance().getString(R.string.news_CommunityVideoListActivity).equalsIgnoreCase(path)) {// 视频列表入口
                // Reads forumId the same way as the video pager branch but builds a grid fragment.
                String forum_id = uri.getQueryParameter(forumIdKey);
                NewsTab newsTab = new NewsTab();
                newsTab.tab_type = 2;
                fragment = CommunityVideoGridFragment.getInstance(newsTab, forum_id, true, true);
            } else if (XSBCoreApplication.getInstance().getString(R.string.news_NewsChannelLiveActivity).equalsIgnoreCase(path)) {// 直播
                // The live tab takes its channel from the id query parameter.
                String channel_id = uri.getQueryParameter("id");
                NewsTab newsTab = new NewsTab();
                newsTab.tab_type = 2;
                fragment = NewsLiveTabFragment.getInstance(newsTab, channel_id, true, true);
            } else {
                // 其他 tab，默认是一个网页导航，网页地址在 tabBean.url 里面
                if (TextUtils.isEmpty(tabBean.title_name)) {
                    // The URL's name parameter is used only when the configured title is empty,
                    // and it is written back into the bean, so later readers of this bean see the
                    // fallback.
                    tabBean.title_name = uri.getQueryParameter("name");
                }
                // The whole URL, not just one parameter, becomes nav_parameter, and nav_type
                // "link" marks the tab as a web page.
                NewsTab newsTab = createNewsTab(null, tabBean.url, tabBean.title_name, 2);
                newsTab.nav_type = "link";
                fragment = NavigationFragmentFactory.create(newsTab, 1);
            }
            NewsTitleUtils.getInstance().put(tabBean, fragment);//缓存此配置项对应的 Fragment
            // The fragment sits in the plain tag. Video pager tabs get zero bottom padding; every
            // other fragment gets the main_content_paddingBottom dimension, cast to int pixels.
            tabView.setTag(fragment);
            // 视频底部间距0
            fragment.setPaddingBottom(fragment instanceof CommunityVideoViewPagerFragment ? 0 : (int) XSBCoreApplication.getInstance().getResources().getDimension(R.dimen.main_content_paddingBottom));
            tabViewGroup.addView(tabView);
            ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
            // Both branches set bottom gravity; they differ only in bottom padding, 52 pixels for
            // tabType 1 and 8 for any other value.
            if (tabBean.tabType == 1) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
                tabView.setPadding(0, 0, 0, 52);
            } else {
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
                tabView.setPadding(0, 0, 0, 8);
            }
            // Setting the changed params back on the view is what makes the new gravity take
            // effect.
            tabView.setLayoutParams(layoutParams);
            // Binding runs last, once the view is in the group, and may block while the icons
            // download.
            bindTab(tabView, tabBean);
        }
        return tabViewGroup;
    }

    /** 构建NewsTab */
    public static NewsTab createNewsTab(String code, String nav_parameter, String doc_title, int tab_type) {
        // Copies the four arguments onto a new NewsTab; a null code or url stays null.
        NewsTab itemNews = new NewsTab();
        itemNews.tab_type = tab_type;
        itemNews.code = code;
        itemNews.name = doc_title;//名称
        itemNews.nav_parameter = nav_parameter;//url
        return itemNews;
    }

    // 解析颜色：#RGB、#RRGGBB 形式或含 a、r、g、b 的 JSON，失败时为黑色
    public static int parseColor(String cacheColor) {
        // Black is returned for null, empty or unparseable input, because every exception below is
        // swallowed.
        int tabTextColor = Color.BLACK;
        try {
            if (!TextUtils.isEmpty(cacheColor)) {
                if (cacheColor.startsWith("#")) {
                    // Fewer than seven characters means the short #RGB form. Characters 1 to 3 are
                    // read and alpha is 255; for example, #F80 gives F*17=255, 8*17=136 and
                    // 0*17=0. A string shorter than four characters, such as #F, throws and so
                    // ends as black.
                    if (cacheColor.length() < 7) {
                        // 短格式每位十六进制数扩展为两位（如 F -> FF）
                        tabTextColor = Color.argb(255, (int) Long.parseLong(cacheColor.substring(1, 2), 16) * 17, (int) Long.parseLong(cacheColor.substring(2, 3), 16) * 17, (int) Long.parseLong(cacheColor.substring(3, 4), 16) * 17);
                    } else {
                        // Seven or more characters go to Color.parseColor, which accepts #RRGGBB
                        // or #AARRGGBB.
                        tabTextColor = Color.parseColor(cacheColor);
                    }
                } else {
                    // Text without a leading # is read as JSON. A missing a, r, g or b key gives a
                    // null Integer whose unboxing throws, so the result is black.
                    JSONObject jsonColor = JSONObject.parseObject(cacheColor);
                    tabTextColor = Color.argb(jsonColor.getInteger("a"), jsonColor.getInteger("r"), jsonColor.getInteger("g"), jsonColor.getInteger("b"));
                }
            }
        } catch (Exception ignored) {
        }
        return tabTextColor;
    }

    //绑定导航栏数据
    public static void bindTab(MainTabView tabView, MainTabBean navBean) {
        // Both colours pass through parseColor, so a bad colour string shows as black instead of
        // failing the bind.
        tabView.initLayout(navBean.tabName, parseColor(navBean.tabColor_select), parseColor(navBean.tabColor_default), navBean.tabType);
        loadTabImages(tabView, navBean);
    }

    /*
     * 加载网络图片，并设置到Drawable 然后再由 item 进行加载 设置
     */
    public static void loadTabImages(final MainTabView tabView, MainTabBean navBean) {
        // Returns at once when both URLs are empty; otherwise each non-empty URL is loaded on its
        // own.
        if (TextUtils.isEmpty(navBean.tabImg_select) && TextUtils.isEmpty(navBean.tabImg_default)) {
            return;
        }
        if (!TextUtils.isEmpty(navBean.tabImg_select)) {
            // submit() starts the load and returns a future; get() below blocks the calling thread
            // until the drawable arrives or the load fails.
            FutureTarget<Drawable> selectTarget = GlideApp.with(XSBApplication.getInstance())
                    .asDrawable()
                    .load(navBean.tabImg_select)           // 加载的Url地址
                    .submit();
            if (selectTarget != null) {
                try {
                    // 同步等待图片加载完成
                    Drawable drawable = selectTarget.get();
                    // Bounds are set to the drawable's minimum size before it is handed to the
                    // view.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tabView.setSelectDrawable(drawable);
                } catch (InterruptedException e) {
                    // A failed or interrupted load only prints the stack trace, and
                    // setSelectDrawable is never called.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(navBean.tabImg_default)) {
            FutureTarget<Drawable> defaultTarget = GlideApp.with(XSBApplication.getInstance())
                    .asDrawable()
                    .load(navBean.tabImg_default)           // 加载的Url地址
                    .submit();
            try {
                // The same blocking load as for the selected icon, here applied as the default
                // drawable.
                Drawable drawable = defaultTarget.get();
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tabView.setDefaultDrawable(drawable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
}
