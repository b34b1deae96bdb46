/*
 * Adds a news-style title bar to BaseFragment. setMainTab stores a MainTabBean in the arguments,
 * inflates one NewsTitleView with the application context and fills it, and createTitleView later
 * moves that view into the root's newsTitleView container. The same tab can be read back from the
 * arguments, and activity results are passed to the title view.
 */
package com.pribevan.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.mvp.news_title.NewsTitleView;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;

public abstract class BaseTitleFragment<P extends IBasePresenter> extends BaseFragment<P> {
    public final static String ON_GET_NEWS_TITLE_DATA_KEY = "ON_GET_NEWS_TITLE_DATA_KEY";
    public NewsTitleView newsTitleView;
    public FrameLayout newsTitleViewContent;

    /**
     * 创建标题
     */
    @Override
    public void createTitleView(View root) {
        // No title is attached when the layout lacks this container or setMainTab was never called
        // with a tab.
        newsTitleViewContent = root.findViewById(R.id.newsTitleView);
        if (newsTitleViewContent != null && newsTitleView != null) {
            // A view can have only one parent, so it is detached from an earlier root before being
            // added to this one, as happens when the fragment view is rebuilt.
            if (newsTitleView.getParent() != null) {
                ((ViewGroup) newsTitleView.getParent()).removeView(newsTitleView);
            }
            newsTitleViewContent.addView(newsTitleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public <T extends BaseTitleFragment> T setMainTab(MainTabBean category) {
        if (category != null) {
            Bundle bundle = getArguments();
            // Existing arguments are kept and the tab is added to them rather than replacing them.
            bundle = bundle == null ? new Bundle() : bundle;
            bundle.putParcelable(ON_GET_NEWS_TITLE_DATA_KEY, category);
            setArguments(bundle);
            if (newsTitleView == null) {
                // Inflated once with the application context and no parent, so the same view can
                // be moved into each new root by createTitleView.
                newsTitleView = (NewsTitleView) LayoutInflater.from(XSBCoreApplication.getInstance()).inflate(R.layout.news_layout_title_inflate, null, false);
            }
            inflateTitleView(category);
        }
        // The unchecked cast returns this for chaining; T must match the fragment's real type or
        // the call site throws ClassCastException.
        return (T) this;
    }

    public void inflateTitleView(MainTabBean category) {
        if (newsTitleView != null) {
            // The title view gets a back reference to this fragment before it is filled with the
            // tab.
            newsTitleView.baseFragment = this;
            newsTitleView.inflateView(category);
        }
    }

    //点击了右边的控制按钮
    public boolean isInterceptRightClick(MainTabBean category) {
        return false;
    }

    public MainTabBean getMainTabBean() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(ON_GET_NEWS_TITLE_DATA_KEY)) {
            return bundle.getParcelable(ON_GET_NEWS_TITLE_DATA_KEY);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only when a title view exists.
        if (newsTitleView != null) {
            newsTitleView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
