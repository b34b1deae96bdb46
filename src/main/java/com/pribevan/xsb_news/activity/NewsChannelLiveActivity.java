/*
 * Builds a NewsTab (tab_type 2, with name, code and id from the intent extras) and shows it in a
 * NewsLiveTabFragment inside fl_content. The title bar gets the name and a share button that is
 * visible only when the intent carries a data string. Tapping the button shares the fragment's
 * current tab share_url under that name.
 */
package com.pribevan.xsb_news.activity;

import android.text.TextUtils;
import android.view.View;

import com.pribevan.share.LogUtil;
import com.pribevan.share.ShareHelper;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsLiveTabFragment;

public class NewsChannelLiveActivity extends BaseActivity {
    public static final String isDestroyVideoWhenDestroyKey = "isDestroyVideoWhenDestroy";
    public static final String titleKey = "name";
    public static final String nav_parameterCodeKey = "code";
    public static final String nav_parameterIDKey = "id";
    NewsLiveTabFragment liveTabFragment;
    UMengToolsInit.ShareBean shareBean;
    String name;

    @Override
    public void initView(IBasePresenter presenter) {
        String data = getIntent().getDataString();
        LogUtil.d("-----initView----------->" + data);
        NewsTab newsTab = new NewsTab();
        //navigation样式
        newsTab.tab_type = 2;
        name = newsTab.name = JumpUtils.getString(titleKey, getIntent());
        newsTab.code = JumpUtils.getString(nav_parameterCodeKey, getIntent());
        // The id is stored on the tab and also passed to getInstance as its own argument.
        newsTab.id = JumpUtils.getString(nav_parameterIDKey, getIntent());
        liveTabFragment = NewsLiveTabFragment.getInstance(newsTab, newsTab.id, false, true);
        // Committed asynchronously; the destroy-video flag is set on the fragment object right
        // after, defaulting to true.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, liveTabFragment).commitAllowingStateLoss();
        //直播视频播放页面关闭时销毁标志
        liveTabFragment.setIsDestroyVideoWhenDestroy(getIntent().getBooleanExtra(isDestroyVideoWhenDestroyKey, true));
        if (null != titleView) {
            titleView.setTitle(newsTab.name);//设置默认标题
            // The share button is visible when the page was opened with a route (a data string).
            ViewUtils.setVisibility(titleView.getTv_right_one(), !TextUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
            //设置rightone 样式
            ShareHelper.setRightDrawableLeft(titleView, R.mipmap.app_navigation_icon_share);
        }
    }

    @Override
    protected void onRightOneClick(View v) {
        // liveTabFragment is always assigned in initView, so only a missing current tab needs
        // guarding here.
        if (liveTabFragment.getCurrentTab() == null) return;

        shareBean = new UMengToolsInit.ShareBean(name, liveTabFragment.getCurrentTab().share_url, null, null);
        ShareHelper.share(this, shareBean, null);
    }
}
