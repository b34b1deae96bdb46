/*
 * Shows the channel editor as a full-screen dialog: a four-column grid of subscribed and
 * unsubscribed channels loaded through the presenter. Results of the tab request come back through
 * the @MvpNetResult methods for request code 1, which fill the adapter and resolve currentTab from
 * currentPos. A channel tap, the close button or a fast downward drag all end in onDismiss, which
 * hands the edited lists, the load status and the position to select to the listener given to
 * show. Page stay time is recorded from onPageStart until onPause.
 */
package com.pribevan.xsb_news.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseDialogFragment;
import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.widget.ViewDragHelperView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabAdapter;
import com.pribevan.xsb_news.adapter.editnewstab.EditNewsTabListener;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.NewsTabResponse;
import com.pribevan.xsb_statistics.StatisticsBuilder;

import java.util.List;

public class EditNewTabFragment extends BaseDialogFragment<NewsFragmentPresenter> implements LoadingView.ReloadListener, EditNewsTabAdapter.OnTabClickListener {
    public static final int spanCount = 4;
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    @BindView(R2.id.rlv_tabs)
    RecyclerView rlv_tabs;
    @BindView(R2.id.v_viewDrag)
    ViewDragHelperView v_viewDrag;

    public boolean isClickDiss = false;//用于区分是通过切换频道dis 还是点击空白处或拖拽dis
    /**
     * Starts true, so a dialog dismissed before any successful load reports failure to the
     * listener.
     */
    public  boolean isFail = true;
    protected EditNewsTabAdapter mAdapter;
    public int currentPos;
    /**
     * The channel selected when the dialog opened, kept so its new position can be found after the
     * user reorders the list.
     */
    public NewsTab currentTab;
    EditNewsTabListener listener;

    StatisticsBuilder builder = ViewUtils.createBuilder("管理频道停留时长", "A0010",
            "PageStay", "管理频道页");
    long start;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL,R.style.APP_CUSTOM_ANIM_down_top);
    }

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position); //表头占整行，其他占一个
                return (viewType == EditNewsTabAdapter.TYPE_MY_CHANNEL_HEADER || viewType == EditNewsTabAdapter.TYPE_REC_CHANNEL_HEADER) ? layoutManager.getSpanCount() : 1;
            }
        });
        // Reuses an adapter already made by setNewsTabResponse so data passed before the view
        // exists is kept.
        if (mAdapter == null)
            mAdapter = new EditNewsTabAdapter(this);
        getNewsTab();
        rlv_tabs.setAdapter(mAdapter.setRecyclerView(rlv_tabs).setCurrentPos(currentPos));
        rlv_tabs.setLayoutManager(layoutManager);
        v_viewDrag.setDragListener(new ViewDragHelperView.OnDragListener() {
            @Override
            public boolean onViewReleased(View view, float xVel, float yVel) {
                boolean consume = true;
                // Only a release with vertical velocity above 2000 closes the dialog; slower
                // releases keep consuming the touch.
                if (yVel > 2000) {
                    dismiss();
                    consume = false;
                }
                return consume;//返回是否消耗掉touch事件 true消耗
            }
        }).setViewGroup(rlv_tabs);
        StatusBarUtils.setAndroidNativeLightStatusBar(getDialog().getWindow(), true);
        lv_loading.setListener(this);
        onPageStart();
    }

    /**
     * 设置频道集合
     */
    public void setNewsTabResponse(List<NewsTab> subscribeTabs, List<NewsTab> noSubscribeTabs) {
        if (mAdapter == null)
            mAdapter = new EditNewsTabAdapter(this);
        mAdapter.setData(subscribeTabs, noSubscribeTabs);
    }

    public void getNewsTab() {
        presenter.getNewsTab();
    }

    @MvpNetResult(netRequestCode = 1)
    public void getTabSuccess(NewsTabResponse response) {
        this.isFail = false;
        disMissProgress();
        mAdapter.setData(response.focus, response.unFocus);
        mAdapter.notifyDataSetChanged();
        // A position outside the new subscribed list leaves currentTab unchanged.
        if (currentPos >= 0 && currentPos < ViewUtils.size(response.focus))
            currentTab = response.focus.get(currentPos);
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 1)

    public void newsTabFail(String msg, int code) {
        this.isFail = true;
        disMissProgress();
        // The error view appears only when the adapter has never received either list, so channels
        // already shown stay on screen after a failed reload.
        if (mAdapter.getSubscribeTabs()==null&&mAdapter.getNoSubscribeTabs()==null){
            ViewUtils.showLoadingError(lv_loading, code);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            List<NewsTab> newsTabs = ViewUtils.toList(mAdapter.getSubscribeTabs());
            // After a dismissal not caused by a channel tap, the remembered channel is looked up
            // in the edited list so the caller keeps it selected; a tab moved from 2 to 0 yields
            // currentPos 0, and a removed tab gives -1, so the old position stands.
            if (currentTab != null && !isClickDiss) {
                try {
                    int index = newsTabs.indexOf(currentTab);
                    if (index != -1)
                        currentPos = index;
                } catch (Exception e) {

                }
            }
            // Two callbacks in order: first the edited lists with isFail, then the position to
            // select.
            listener.onEditFragmentDismiss(newsTabs, ViewUtils.toList(mAdapter.getNoSubscribeTabs()), isFail);
            listener.onEditFragmentDismiss(currentPos);
        }
        // Reset so the next dismissal counts as a drag or close unless onClick sets it again.
        isClickDiss = false;
    }

    public void show(FragmentManager manager, EditNewsTabListener listener, int currentPos) {
        if (isAdded())
            dismissAllowingStateLoss();
        super.show(manager, "addTab");
        this.listener = listener;
        this.currentPos = currentPos;
    }

    @Override
    public void onClick(int pos, NewsTab tab) {
        // A channel tap sets the position directly and flags the dismissal so onDismiss skips the
        // currentTab lookup.
        this.currentPos = pos;
        this.isClickDiss = true;
        dismiss();
    }

    @Override
    protected void onRightOneClick(View view) {
        dismiss();
    }

    @Override
    public void showProgressDialog(String title) {
        lv_loading.startLoading(title);
    }

    @Override
    public void disMissProgress() {
        lv_loading.stopLoading();
    }


    @Override
    public boolean reLoad(View view) {
        getNewsTab();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer on each resume, paired with endPageStay in onPause.
        onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.endPageStay(builder,start);
    }
    public void onPageStart() {
        start = System.currentTimeMillis();
        ViewUtils.startPageStay(builder);
    }
}
