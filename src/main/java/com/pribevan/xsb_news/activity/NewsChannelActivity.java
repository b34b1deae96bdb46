/*
 * Builds a NewsTab from the launching intent's extras and shows it in one of two fragments inside
 * fl_content: a local-number fragment when the intent's data URI path matches the
 * news_localNumberPath string, otherwise a fragment from NavigationFragmentFactory. Exactly one of
 * the two fragment fields ends up set, and the right-button share reads the current tab's
 * share_url from whichever one it is. When the nav_parameter extra starts with "difanghao", a
 * statistics builder is created, and onResume and onPause use it to time the stay on the page.
 */
package com.pribevan.xsb_news.activity;

import android.text.TextUtils;
import android.view.View;

import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ShareHelper;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.HomeNewsTabFragment;
import com.pribevan.xsb_news.fragment.HomeNewsTabLocalNumberFragment;
import com.pribevan.xsb_statistics.StatisticsBuilder;

public class NewsChannelActivity extends BaseActivity {
    public static final String isDestroyVideoWhenDestroyKey = "isDestroyVideoWhenDestroy";
    public static final String titleKey = "name";
    public static final String nav_parameterCodeKey = "code";
    public static final String nav_parameterIDKey = "id";
    /**
     * Set only by addNormalFragment; null when the local-number fragment was chosen.
     */
    HomeNewsTabFragment homeNewsTabFragment;
    UMengToolsInit.ShareBean shareBean;
    HomeNewsTabLocalNumberFragment localNumberFragment;
    /**
     * Captured in onResume and passed to endPageStay in onPause; both happen only when builder is
     * non-null.
     */
    long start;
    /**
     * Stays null unless nav_parameter starts with "difanghao", and a null value turns off
     * page-stay tracking.
     */
    StatisticsBuilder builder;
    String name;

    @Override
    public void initView(IBasePresenter presenter) {
        // Read before any fragment is added; a non-empty data string later makes the share button
        // visible.
        String data = getIntent().getDataString();
        NewsTab newsTab = new NewsTab();
        //navigation样式
        newsTab.tab_type = 2;
        // The title is also kept in name, which becomes the share title in onRightOneClick.
        name = newsTab.name = JumpUtils.getString(titleKey, getIntent());
        newsTab.code = JumpUtils.getString(nav_parameterCodeKey, getIntent());
        newsTab.nav_parameter = JumpUtils.getString(nav_parameterIDKey, getIntent());
        // The empty check comes first so startsWith is never called on a null nav_parameter.
        if (!TextUtils.isEmpty(newsTab.nav_parameter) && newsTab.nav_parameter.startsWith("difanghao")) {
            builder = ViewUtils.createBuilder("地方号页面", "A0010", "PageStay", "地方号首页");
        }
        if (getIntent().getData() != null) {
            String path = getIntent().getData().getPath();
            // A null path makes equalsIgnoreCase return false, so the normal fragment is used.
            if (getString(R.string.news_localNumberPath).equalsIgnoreCase(path)) {
                localNumberFragment = HomeNewsTabLocalNumberFragment.getInstance(newsTab, true, true);
                // The transaction is only scheduled, so the setter below configures the fragment
                // object before it is attached; it defaults to true when the extra is absent.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, localNumberFragment).commitAllowingStateLoss();
                localNumberFragment.setIsDestroyVideoWhenDestroy(getIntent().getBooleanExtra(isDestroyVideoWhenDestroyKey, true));
            } else {
                addNormalFragment(newsTab);
            }
        } else {
            addNormalFragment(newsTab);
        }
        if (null != titleView) {
            titleView.setTitle(name);//设置默认标题
            // The share button shows when the page was opened with a route (a data string).
            ViewUtils.setVisibility(titleView.getTv_right_one(), !TextUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
            //设置navigation标题
            titleView.setTitle(newsTab.name);
            //设置rightone 样式
            ShareHelper.setRightDrawableLeft(titleView, R.mipmap.app_navigation_icon_share);
        }
    }

    /**
     * Casts the factory's result for this tab with argument 1 to HomeNewsTabFragment and adds it
     * the same way as the local-number branch.
     */
    public void addNormalFragment(NewsTab newsTab) {
        homeNewsTabFragment = (HomeNewsTabFragment) NavigationFragmentFactory.create(newsTab, 1);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, homeNewsTabFragment).commitAllowingStateLoss();
        // The fragment's own title bar is hidden because the activity's titleView shows the title.
        homeNewsTabFragment.setTitleViewGone(true);
        //图文 播放器页面控制
        homeNewsTabFragment.setIsDestroyVideoWhenDestroy(getIntent().getBooleanExtra(isDestroyVideoWhenDestroyKey, true));
    }

    @Override
    protected void onRightOneClick(View v) {
        // The normal fragment is checked first; a null current tab means there is no share_url, so
        // nothing is shared.
        if (null != homeNewsTabFragment) {//普通navigation
            if (homeNewsTabFragment.getCurrentTab() == null) return;
            shareBean = new UMengToolsInit.ShareBean(name, homeNewsTabFragment.getCurrentTab().share_url, null, null);
            ShareHelper.share(this, shareBean, null);
        } else if (null != localNumberFragment) {//地方
            if (localNumberFragment.getCurrentTab() == null) return;
            shareBean = new UMengToolsInit.ShareBean(name, localNumberFragment.getCurrentTab().share_url, null, null);
            ShareHelper.share(this, shareBean, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no builder, no start time is recorded and onPause reports nothing.
        if (null != builder) {
            start = System.currentTimeMillis();
            ViewUtils.startPageStay(builder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != builder) {
            ViewUtils.endPageStay(builder, start);
        }
    }


}
