/*
 * Builds the home page's news channels as a ViewPager of channel pages fed by NewsTabPagerAdapter
 * and linked to a ViewPagerTabLayout, with a loading view, an invitation-code banner and a
 * collapsible title area around it. initView wires the adapter, tab layout, page listener and edit
 * fragment, then requests tabs; the request-code-1 result flows through tabSuccess into unDateTab,
 * which replaces the adapter's tabs and re-runs page selection. Edits from the channel-edit screen
 * return through onEditFragmentDismiss, where a DiffUtil pass decides whether the new lists are
 * saved. Scroll deltas drive changeSearchHeight, which animates the title between two heights
 * while a busy flag blocks overlapping runs. A non-null location triggers a weather request whose
 * request-code-2 result is shown in the title.
 */
package com.pribevan.xsb_news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.amap.api.location.AMapLocation;
import com.pribevan.commone.base.BaseView;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.news_title.MainTabBean;
import com.pribevan.mvp.utils.ClickTracker;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.utils.SPUtil;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewHeightAnimator;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_news.NewsFragmentPagerListener;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.NewsTabPagerAdapter;
import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabListener;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.GetWeatherDataResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;
import com.pribevan.xsb_news_common.NewsManager;

import java.util.List;

/**
 * 首页-新闻频道模块
 */
public class NewsFragment<P> extends BaseTitleFragment<NewsFragmentPresenter> implements View.OnClickListener, BaseView, EditNewsTabListener {
    /**
     * Request code for the edit-info screen; onActivityResult matches it together with RESULT_OK
     * to hide the invitation banner permanently.
     */
    public static final int TO_INPUT_CODE_REQUEST = 20001;
    /**
     * SPUtil key for whether the invitation banner may appear; it reads as true when absent, is
     * written false on close, on success or on first display, and true again in
     * registerLoginBroadcastCallback.
     */
    public static final String isShowInPutCodeKey = "isShowInPutCodeKey";
    @Nullable
    @BindView(R2.id.ll_tabs)
    public LinearLayout ll_tabs;//如果子类需要把tab放置在其它地方，子类重写该值，并取消发射注解即可
    @BindView(R2.id.vtl_vTab)
    ViewPagerTabLayout vtl_vTab;//tab
    @BindView(R2.id.mvp_news)
    ViewPager mvp_news;
    EditNewTabFragment editNewTabFragment;
    public NewsTabPagerAdapter pagerAdapter;
    @BindView(R2.id.lv_loading)
    protected LoadingView lv_loading;
    @BindView(R2.id.rtv_inputCode)
    public RoundTextView rtv_inputCode;
    @BindView(R2.id.fl_inputCode)
    LinearLayout fl_inputCode;
    protected NewsFragmentPagerListener pageChangeListener;

    public String beforeTabId;
    public String beforeTabName;

    /**
     * Set by any ListUpdateCallback method during a diff, read once and then reset in
     * onEditFragmentDismiss; without the reset a later unchanged edit would still be saved.
     */
    boolean diffResultChange;
    int durationMillis = 250;//变化时间
    /**
     * statusBarHeight and searchHeight are the two end heights of the title animation.
     */
    int statusBarHeight;
    int searchHeight;
    /**
     * True while a height animation runs, so changeSearchHeight never starts a second one;
     * onAnimationIng clears it.
     */
    boolean isSearchHeightChangeIng;
    NewsFragmentPresenter.LoginBroadcastReceiver loginBroadcast;//登录的广播
    protected TextView mainTabText;//首页Tab标题动态方式赋值，子类自定义传入
    boolean isShowInPutCode = true;//是否显示输入邀请码的布局

    @Override public void initView(View view, final NewsFragmentPresenter presenter) {
        // When this resource is false, changeSearchHeight returns at once and the title never
        // animates; it overwrites the field's default of false.
        canChangeTitle = getResources().getBoolean(R.bool.news_canChangeTitle_height);
        isShowInPutCode = SPUtil.get().getBoolean(isShowInPutCodeKey, true);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        if (getChangeHeightView() != null) {
            // Captured before any animation runs, so it holds the expanded height that the expand
            // animation returns to.
            searchHeight = getChangeHeightView().getLayoutParams().height;
        }
        //适配器
        pagerAdapter = new NewsTabPagerAdapter(getChildFragmentManager());
        mvp_news.setAdapter(pagerAdapter);
        //tab
        vtl_vTab.setupWithViewPager(mvp_news);//无需自己添加个头标签
        // The listener is kept because tabSuccess and unDateTab call onPageSelectedInvoke on it
        // directly, so it must exist before getNewsTab below.
        mvp_news.addOnPageChangeListener(pageChangeListener = new NewsFragmentPagerListener(this));
        editNewTabFragment = getEditFragment();

        vtl_vTab.setOnTabViewPagerChangeListener(new ViewPagerTabLayout.OnTabChangeListener() {
            @Override public void onTabChanged(View current, View previous) {
                // Index of the tapped view inside the tab strip, or -1 when it is not a child; it
                // is matched against the adapter's tab list by position.
                int index = vtl_vTab.getContentLayout().indexOfChild(current);//匹配tab文字最终的索引
                if (pagerAdapter.getTabs() == null) return;
                //匹配成功
                if (index != -1 && index < ViewUtils.size(pagerAdapter.getTabs())) {
                    presenter.changeTextColor(pagerAdapter.getTabs().get(index), current, isNeedJudgeEnable());
                }
            }
        });
        // Issued after the adapter and listeners exist, since the result handlers use all of them.
        getNewsTab();
        lv_loading.setListener(new LoadingView.ReloadListener() {
            @Override public boolean reLoad(View root) {
                return NewsFragment.this.reLoad(root);
            }
        });
        presenter.changeApi(getActivity(),getChangeHeightView());
        MainTabBean tabBean = getMainTabBean();
        // The fragment handles a title shortcut only when the tab config gives no URL for it;
        // onClick then dispatches ll_right or civ_titleLeft.
        if (newsTitleView != null && tabBean != null) {//标题左右的快捷入口，标签配置没有给出地址时
            if (newsTitleView.civ_titleLeft != null && TextUtils.isEmpty(tabBean.title_leftUrl)) newsTitleView.civ_titleLeft.setOnClickListener(this);
            if (newsTitleView.ll_right != null && TextUtils.isEmpty(tabBean.title_rightUrl)) newsTitleView.ll_right.setOnClickListener(this);
        }
        // Kept so onDestroyView can unregister it.
        loginBroadcast = presenter.registerLoginBroadcast();
        // With a null location this class's handler does nothing; only a subclass override could
        // act on this call.
        onLocationCallBack(null, 0);
    }

    /**
     * Hook for subclasses; when it returns true, tabSuccess re-fires selection for the pager's
     * current page after the default selection.
     */
    protected boolean reFlashCurrentTab() {//刷新当前页
        return false;
    }

    /**
     * Retry from the loading view re-requests the tab list and reports the reload as handled.
     */
    public boolean reLoad(View root) {
        getNewsTab();
        return true;
    }

    protected void getNewsTab() {//子类可以加载缓存
        if (presenter != null) {
            presenter.getNewsTab();
        }
    }

    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(NewsTabResponse response) {
        disMissProgress();
        tabSuccess(response.focus, response.unFocus);
    }

    public void tabSuccess(List<NewsTab> newsNavigations, List<NewsTab> unUsedNewsNavigations) {
        // The adapter is filled first so that setCurrentItem below has pages to move to.
        unDateTab(newsNavigations);
        //默认选中
        int default_index = getResources().getInteger(R.integer.newsFragment_defaultSelectPager);
        // For example, a resource value of 2 fires selection for page 2 and moves the pager there;
        // a value of 0 or less only fires selection for page 0 without moving.
        if (default_index > 0) {
            pageChangeListener.onPageSelectedInvoke(default_index);
            mvp_news.setCurrentItem(default_index);
        } else {
            pageChangeListener.onPageSelectedInvoke(0);
        }
        if (reFlashCurrentTab() && mvp_news != null) {
            int index = mvp_news.getCurrentItem();
            pageChangeListener.onPageSelectedInvoke(index);
        }
        // Copies are passed so the edit screen changes its own lists rather than the ones backing
        // the adapter.
        editNewTabFragment.setNewsTabResponse(ViewUtils.copyList(newsNavigations), ViewUtils.copyList(unUsedNewsNavigations));

    }

    @CallSuper @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void newsTabFail(String msg, int code) {
        // The error view appears only when no tabs were ever loaded; otherwise the failure just
        // hides the loader and the current channels stay.
        if (pagerAdapter.getTabs() == null) {
            ViewUtils.showError(lv_loading, msg, code);
            return;
        }
        disMissProgress();
    }


    @Optional
    @OnClick({R2.id.imb_editTab, R2.id.civ_close, R2.id.fl_inputCode})
    @Override public void onClick(View v) {
        // Rapid repeat taps are dropped.
        if (ClickTracker.isDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.imb_editTab) {
            showEditNewTabFragment();
            ViewUtils.reportStatistics(
                    ViewUtils.createBuilder("点击“+”进入管理频道页面", "200002", "AppTabClick", "新闻页"
                    ).addParam("clickTabName", "进入管理频道"));
        } else if (id == R.id.civ_close) {
            isShowInPutCode = false;
            SPUtil.get().put(isShowInPutCodeKey, false);
            ViewUtils.setVisibility(fl_inputCode, View.GONE);
        } else if (id == R.id.fl_inputCode) {//邀请码
            // A logged-out user gets a toast and no navigation.
            if (!XSBCoreApplication.getInstance().isLogin()) {
                ToastUtils.showShortToast(getActivity(), "请先登录");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            JumpUtils.activityJump(this, R.string.xsb_mine_activity_MineEditInfoActivity, bundle, TO_INPUT_CODE_REQUEST);
        } else if (id == R.id.ll_right && v.getVisibility() == View.VISIBLE) {
            getRightJumpPath();
        } else if (id == R.id.civ_titleLeft && v.getVisibility() == View.VISIBLE) {
            JumpUtils.activityJump(this, R.string.news_title_left_jump);
        }
    }

    public EditNewTabFragment getEditFragment() {
        if (editNewTabFragment == null) {
            editNewTabFragment = new EditNewTabFragment();
        }
        return editNewTabFragment;
    }

    protected void showEditNewTabFragment() {
        // The current page index is passed so the edit screen knows which channel is selected.
        editNewTabFragment.show(getFragmentManager(), this, mvp_news.getCurrentItem());
    }

    @Override
    public void onEditFragmentDismiss(final List<NewsTab> newsNavigations, List<NewsTab> unUsedNewsNavigations, boolean isFail) {
        //判断数据是否改变
        if (!isFail) {
            // Items are matched by id and compared with equals; for example old [a,b,c] and new
            // [a,c,b] report a move and set the flag, while an identical list reports nothing and
            // skips the save.
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override public int getOldListSize() {
                    return ViewUtils.size(pagerAdapter.getTabs());
                }

                @Override public int getNewListSize() {
                    return ViewUtils.size(newsNavigations);
                }

                @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    NewsTab old = pagerAdapter.getTabs().get(oldItemPosition);
                    NewsTab news = newsNavigations.get(newItemPosition);
                    return TextUtils.equals(old.id, news.id);
                }

                @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    NewsTab old = pagerAdapter.getTabs().get(oldItemPosition);
                    NewsTab news = newsNavigations.get(newItemPosition);
                    return old.equals(news);
                }
            }).dispatchUpdatesTo(new ListUpdateCallback() {
                @Override public void onInserted(int position, int count) {
                    diffResultChange = true;
                }

                @Override public void onRemoved(int position, int count) {
                    diffResultChange = true;
                }

                @Override public void onMoved(int fromPosition, int toPosition) {
                    diffResultChange = true;
                }

                @Override public void onChanged(int position, int count, Object payload) {
                    diffResultChange = true;
                }
            });
            // The adapter is updated only after the diff, because the diff callbacks read
            // pagerAdapter.getTabs() as the old list.
            unDateTab(newsNavigations);
            if (diffResultChange) {//频道更新，保存
                presenter.saveNewsTab(newsNavigations, unUsedNewsNavigations);
            }
            diffResultChange = false;
        }
    }


    /**
     * 处理频道显示隐藏更新
     */
    public void unDateTab(List<NewsTab> newsNavigations) {
        // Returns only when both lists are empty; an empty new list with existing tabs still
        // clears the pager.
        if (ViewUtils.size(newsNavigations) == 0 && ViewUtils.size(pagerAdapter.getTabs()) == 0) return;
        disMissProgress();
        // Tab animation is off while the pages are rebuilt and is turned back on afterwards.
        vtl_vTab.setNeedAnim(false);
        pagerAdapter.setTabs(newsNavigations, canChangeTitle);
        pagerAdapter.notifyDataSetChanged();
        // The limit equals the tab count, so with 8 tabs every page stays alive and is not
        // recreated on swipe.
        mvp_news.setOffscreenPageLimit(ViewUtils.size(newsNavigations));
        vtl_vTab.setNeedAnim(true);
        presenter.changeTabEnableStatus(vtl_vTab, newsNavigations, isNeedJudgeEnable(), mvp_news.getCurrentItem());//处理文字enable
        // Selection is re-fired because the tab at the current index may now be a different
        // channel.
        pageChangeListener.onPageSelectedInvoke(mvp_news.getCurrentItem());
    }


    /**
     * Hook passed to the presenter for tab text colour and enable handling; this class always
     * answers false.
     */
    public boolean isNeedJudgeEnable() {
        return false;
    }

    @Override
    public void onEditFragmentDismiss(int position) {//点击某个频道
        // Called when a channel is tapped on the edit screen; the pager jumps to it and the status
        // bar style is reapplied.
        mvp_news.setCurrentItem(position);
        setAndroidNativeLightStatusBar();
    }

    boolean canChangeTitle = false;//是否允许TAB改变着changeSearchHeight

    public void setAndroidNativeLightStatusBar() {
        MainTabBean mainTabBean = getMainTabBean();
        // Dark status-bar icons apply only when a tab bean exists and asks for them.
        StatusBarUtils.setAndroidNativeLightStatusBar(getActivity(), mainTabBean != null && mainTabBean.isStatusBarDark);
    }

    public void changeSearchHeight(int dy) {
        if (!canChangeTitle) return;
        if (getChangeHeightView() != null) {
            if (isSearchHeightChangeIng) return;
            int searchH = getChangeHeightView().getLayoutParams().height;
            // Collapses only from the fully expanded height: for example dy=15 with height equal
            // to searchHeight animates searchHeight to statusBarHeight; a delta between -10 and
            // 10, or an intermediate height, starts nothing.
            if (dy > 10 && searchH == searchHeight) {
                isSearchHeightChangeIng = true;
                ViewHeightAnimator.animate(getChangeHeightView(), 2, searchHeight, statusBarHeight, durationMillis, this);
            }
            // Expands only from the fully collapsed height, when the scroll delta is below -10.
            if (dy < -10 && searchH == statusBarHeight) {
                isSearchHeightChangeIng = true;
                ViewHeightAnimator.animate(getChangeHeightView(), 2, statusBarHeight, searchHeight, durationMillis, this);
            }
        }
    }

    @Override public void onAnimationIng(int mode, int current, int target) {
        // The flag stays set until the animator reports current equal to target.
        isSearchHeightChangeIng = current != target;
    }

    public View getChangeHeightView() {
        // Null when there is no title view; every caller checks for null.
        if (newsTitleView == null) {
            return null;
        }
        return newsTitleView.getFl_parent();
    }

    /**
     * 子类重写会调用
     */
    @CallSuper public void setMainTabText(TextView mainTabText) {
        this.mainTabText = mainTabText;
    }

    @Override public void showProgressDialog(String msg) {
        lv_loading.startLoading(msg);
    }

    @Override public void disMissProgress() {
        lv_loading.stopLoading();
    }

    @Override public void notifyFragmentFlash() {//只刷新选中的频道
        int selectIndex = mvp_news.getCurrentItem();
        // Only the selected page refreshes; the adapter may return null for a page that has not
        // been created, and then nothing happens.
        NewsTabFragment newsTabFragment = pagerAdapter.getTabFragment(selectIndex);
        if (newsTabFragment != null) {
            newsTabFragment.notifyFragmentFlash();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the edit-info screen hides the banner and stores that choice.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_INPUT_CODE_REQUEST) {
            isShowInPutCode = false;
            SPUtil.get().put(isShowInPutCodeKey, false);
            ViewUtils.setVisibility(fl_inputCode, View.GONE);
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding notifies NewsManager; becoming visible does nothing here.
        if (hidden) {
            NewsManager.getInstance().onHide();
        }
    }

    public void showInputCodeLayout() {
        if (isShowInPutCode) {
            Account account = XSBCoreApplication.getInstance().getAccount();
            // A null account or a switched-off invitation flag keeps the banner hidden.
            boolean isUpdate = account != null && account.invitation_switch;
            ViewUtils.setVisibility(fl_inputCode, isUpdate ? View.VISIBLE : View.GONE);
            // Once the banner has been shown, the stored flag turns false so that later starts
            // skip it.
            if (isUpdate) {//只要显示了，不管点叉叉还是,使用，下次都不会显示，只能再后台开关
                SPUtil.get().put(isShowInPutCodeKey, false);
            }
        }
    }

    /**
     * 跳转右边
     */
    public void getRightJumpPath() {
        JumpUtils.activityJump(this, R.string.news_HomeRightJumpPath);
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered only if initView registered one.
        if (loginBroadcast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginBroadcast);
        }
    }

    /**
     *子类覆写，已经登录了
     */
    public void registerLoginBroadcastCallback() {
        //首次显示
        isShowInPutCode = true;
        // Both the in-memory flag and the stored value are reset, so showInputCodeLayout can
        // display the banner again.
        SPUtil.get().put(isShowInPutCodeKey, true);
    }

    @Override public void onLocationCallBack(AMapLocation aMapLocation, int errorCode) {
        // Weather is requested only with a real location and a live presenter.
        if (aMapLocation != null && presenter != null) {
            String district = aMapLocation.getDistrict();
            String city = aMapLocation.getCity();
            String province = aMapLocation.getProvince();
            presenter.getWeather(district, city, province);
        }
    }

    /**
     * The weather of the located district goes into the title.
     */
    @MvpNetResult(netRequestCode = 2)
    public void getWeatherSuccess(GetWeatherDataResponse response) {
        MainTabBean mainTabBean = getMainTabBean();
        if (mainTabBean != null && newsTitleView != null) {
            // The response is stored on the shared tab bean before the title view reads it.
            mainTabBean.weather = response;
            newsTitleView.getVs_weather(mainTabBean);
        }
    }




}
