package com.pribevan.share;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.HomeNewsTabFragment;
import com.pribevan.xsb_news.fragment.HomeNewsWebTabFragment;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * Builds the page of a channel tab and opens news items.
 */
public class NavigationFragmentFactory {

    /**
     * The page of a channel: a web page for a "link" channel, else its news list. The tab goes
     * into the arguments under "NewsTab".
     */
    public static BaseTitleFragment create(NewsTab tab, int type) {
        return withTab(isWebTab(tab) ? new HomeNewsWebTabFragment() : new HomeNewsTabFragment(), tab);
    }

    /**
     * The fragment with the tab in its arguments under "NewsTab".
     */
    public static <F extends Fragment> F withTab(F fragment, NewsTab tab) {
        Bundle data = new Bundle();
        data.putParcelable("NewsTab", tab);
        fragment.setArguments(data);
        return fragment;
    }

    public static boolean isWebTab(NewsTab tab) {
        return tab != null && "link".equals(tab.nav_type);
    }

    /**
     * Opens the item's screen: its url is the route of its type (article, topic, live, video,
     * local number) or a web link.
     */
    public static void openNewsDetail(NewsBean bean, Activity activity) {
        if (bean == null || activity == null || TextUtils.isEmpty(bean.url)) return;
        JumpUtils.activityJump(activity, bean.url);
    }

    /**
     * Marks the tapped row as read: its title turns grey.
     */
    public static void reportNewsClick(View view, NewsBean bean) {
        TextView title = view == null ? null : view.findViewById(R.id.tv_title);
        if (title != null) {
            title.setTextColor(Color.GRAY);
        }
    }

    public static void openNewsDetailFromFragment(NewsBean bean, Fragment fragment, View itemView) {
        openNewsWithView(bean, fragment.getActivity(), itemView);
    }

    public static void openNewsWithView(NewsBean bean, Activity activity, View itemView) {
        openNewsDetail(bean, activity);
        reportNewsClick(itemView, bean);
    }
}
