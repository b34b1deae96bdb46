/*
 * Hosts the bottom navigation bar that the application object builds and keeps, and switches
 * between the fragments each tab carries in its view tag. initView attaches a bar that already
 * exists; when none exists and none is being built, it calls the application's getHomeConfigFail.
 * A bar finished later arrives through initAllTab. Attaching moves the bar into this layout, adds
 * and hides every tab fragment, then checks the tab stored under id_newsFragmentPosition, or the
 * first tab, which shows its fragment through onTabSelected.
 */
package com.pribevan.xsb_main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.xsb_main.maintab.MainTabView;
import com.pribevan.xsb_main.maintab.MainTabViewGroup;

/**
 * 首页：底部导航栏和各Tab页面
 */
public class MainActivity extends BaseActivity<MainActivityPresenter> implements MainTabViewGroup.OnTabSelectListener {
    private MainTabViewGroup tabGroup;

    @Override
    public void initView(MainActivityPresenter presenter) {
        XSBApplication application = (XSBApplication) getApplication();
        // Referenced by the application until onDestroy clears it.
        application.mainActivity = this;
        // 启动页可能已经建好了导航栏；正在建时，建好后由 initAllTab 加上
        if (application.tab_container != null) {
            addTabs(application.tab_container);
        } else if (!application.tabsBuilding) {
            application.getHomeConfigFail(null, 0, false);
        }
    }

    /**
     * 导航栏建好后调用（在工作线程）
     */
    public void initAllTab() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XSBApplication application = (XSBApplication) getApplication();
                // Skips a closing activity, a bar already attached by initView, and a bar cleared
                // in the meantime.
                if (!isFinishing() && tabGroup == null && application.tab_container != null) {
                    addTabs(application.tab_container);
                }
            }
        });
    }

    private void addTabs(MainTabViewGroup group) {
        tabGroup = group;
        // A view can have only one parent, so a bar still inside another layout must be detached
        // first or addView would throw.
        if (group.getParent() != null) {
            ((ViewGroup) group.getParent()).removeView(group);
        }
        ((ViewGroup) findViewById(R.id.fl_mainTabBar)).addView(group);
        group.setOnTabSelectListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < group.getChildCount(); i++) {
            Fragment fragment = (Fragment) group.getChildAt(i).getTag();
            // Fragments already added are kept; every tab fragment is hidden, so that only the
            // checked one is shown.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_mainContent, fragment);
            }
            transaction.hide(fragment);
        }
        // Committed synchronously so the fragments exist before check shows one; state loss is
        // allowed since attaching can happen after state is saved.
        transaction.commitNowAllowingStateLoss();
        Object newsPosition = group.getTag(R.id.id_newsFragmentPosition);
        if (group.getChildCount() > 0) {
            // The tag must be an Integer index, and anything else selects tab 0; the listener set
            // above makes check reach onTabSelected.
            group.check((MainTabView) group.getChildAt(newsPosition instanceof Integer ? (Integer) newsPosition : 0));
        }
    }

    @Override
    public void onTabSelected(MainTabView tab, boolean reselected) {
        Fragment selected = (Fragment) tab.getTag();
        if (reselected) {
            ((BaseFragment) selected).notifyFragmentFlash();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            Fragment fragment = (Fragment) tabGroup.getChildAt(i).getTag();
            if (fragment != selected && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        // Not committed immediately: the switch is applied on a later main-loop pass.
        transaction.show(selected).commitAllowingStateLoss();
    }

    @Override
    protected boolean isSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面由导航栏重建，不恢复旧的 Fragment
        super.onCreate(null);
    }

    @Override
    protected void onDestroy() {
        XSBApplication application = (XSBApplication) getApplication();
        // Only the registered activity clears the shared state, so a newer home page that has
        // already registered keeps its bar.
        if (application.mainActivity == this) {
            application.mainActivity = null;
            // 导航栏的 Fragment 属于这个页面，下一个首页重新建
            application.tab_container = null;
        }
        super.onDestroy();
    }
}
