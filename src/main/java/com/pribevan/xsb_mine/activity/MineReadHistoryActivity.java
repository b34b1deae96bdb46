/*
 * Lists the user's reading history with refresh, paging and an empty/error page, and opens a
 * tapped news item. initView sets up the adapter and list listeners, then starts the first load.
 * loadData builds the request cursor from the adapter's last item, and the success and failure
 * handlers feed results back into the list or the loading view. The shared NewsManager singleton
 * gets back presses first, registers a network receiver while the screen is resumed, and is paused
 * and released with the activity lifecycle.
 */
package com.pribevan.xsb_mine.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevan.listener.ItemClickListener;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.share.LogUtil;
import com.pribevan.share.ToastUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.R2;
import com.pribevan.xsb_mine.request.MineBrokeNewsRequest;
import com.pribevan.xsb_mine.response.MineReadHistoryListResponse;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.CommonUtils;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_mine.utils.MineBrokeNewsTaskBuilder;
import com.pribevan.xsb_news_common.ActivityProvider;
import com.pribevan.xsb_news_common.NewsManager;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;

public class MineReadHistoryActivity extends BaseActivity implements ItemClickListener<NewsBean>, LoadingView.ReloadListener, ActivityProvider {

    @BindView(R2.id.xrv_content)
    XRecyclerView xrv_content;
    @BindView(R2.id.loadingView)
    LoadingView loadingView;
    NewsBeanListAdapter adapter;
    NewsManager manager;

    MineBrokeNewsRequest request;

    protected BroadcastReceiver networkChangeReceiver;

    /**
     * Used both as the empty-page button text and as the key reLoad matches against, so both uses
     * must stay identical.
     */
    public static final String GO_LOOK ="去阅读";
    @Override
    public void initView(IBasePresenter presenter) {
        adapter = new NewsBeanListAdapter(this).setFirstNeedRadios(false);
        adapter.setOnItemClickListener(this);
        xrv_content.setAdapter(adapter);
        xrv_content.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                LogUtil.d("------------onFlash------------->");
                loadData(LoadType.FLASH);
            }

            @Override
            public void loadMore() {
                loadData(LoadType.MORE);
            }
        });
        request = new MineBrokeNewsRequest();
        manager = NewsManager.getInstance();
        loadingView.startLoading();
        loadData(LoadType.LOAD);
    }

    /**
     * 加载历史记录Api
     */
    public void loadData(LoadType loadType) {
        // Refresh and first load send a null start to get the first page; load-more sends the last
        // shown item's sort_number, e.g. "1024" gives start=1024. sort_number must parse as a
        // long.
        request.start = loadType == LoadType.LOAD || loadType == LoadType.FLASH ? null
                : adapter.getItemCount() > 0 ? Long.parseLong(adapter.getData().get(adapter.getItemCount() - 1).sort_number)
                : null;
        CreateTaskFactory.createTask(this, loadType, MineBrokeNewsTaskBuilder.getInstance().getReadHistory(request), 0);
    }

    /**
     * 获取阅读历史成功
     */
    @MvpNetResult
    public void getHistorySuccess(MineReadHistoryListResponse response, LoadType loadType) {
        if (loadType == LoadType.LOAD) {
            loadingView.stopLoading();
            // Only the first load turns the loading view into an empty page; an empty refresh or
            // load-more goes to notifyComplete instead.
            if (response == null || response.article_list == null || response.article_list.size() == 0) {//将加载view变成empty样式
                // The empty page offers GO_LOOK, which reLoad handles by leaving for the main
                // screen.
                EmptyPageHelper.show(loadingView, 0, R.mipmap.defaultpage_history, "历史睡了，时间醒着", GO_LOOK, this);
                return;
            }
        }
        // Whether more pages remain is worked out from the returned list itself; a refresh or
        // load-more without a body counts as an empty page.
        xrv_content.notifyComplete(loadType, response == null ? null : response.article_list,
                EmptyPageHelper.hasMore(response == null ? null : response.article_list));
    }

    @Override
    public boolean reLoad(View v) {
        if (v instanceof TextView) {
            CharSequence buttonHint = ((TextView) v).getText();
            // The text of the tapped button decides the action: GO_LOOK leaves for the main screen
            // and returns false, while any other text, such as the failure page's "重新加载", reloads
            // from scratch and returns true.
            if (TextUtils.equals(GO_LOOK, buttonHint)) {
                ActivityRouter.jump(this, getString(R.string.main_activity_path_withParams));
                finish();
            } else {
                loadData(LoadType.LOAD);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数据失败
     */
    @MvpNetResult(isSuccess = false)
    public void getHistoryFail(String message, int code, LoadType loadType) {
        if (loadType == LoadType.LOAD) {
            loadingView.stopLoading();
        }
        // With nothing on screen the error replaces the list with a retry page; with items already
        // shown they stay and only a toast appears.
        if (adapter.getItemCount() == 0) {
            EmptyPageHelper.show(loadingView, code, R.mipmap.defaultpage_history, message, "重新加载", this);
        } else {
            ToastUtils.showLongToast(this, message);
        }
    }

    @Override
    public void onItemClick(View v, NewsBean bean, int position) {
        CommonUtils.openNews(bean, this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null) {
            // Registered on every resume and unregistered on pause, so the receiver only runs
            // while the screen is in the foreground.
            networkChangeReceiver = manager.registerNetworkReceiver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from unregistering is caught and ignored, so onPause always goes on to
        // pause the manager.
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
        }
        NewsManager.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        // NewsManager gets the back press first; the activity only closes when the manager does
        // not consume it.
        if (!NewsManager.getInstance().handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.release();
        }
    }
}
