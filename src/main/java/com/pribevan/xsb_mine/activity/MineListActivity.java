/*
 * Base for a pull-to-refresh news list. Subclasses provide the adapter, the empty-page texts and
 * icon, and loadData, and report back through getListSuccess or getListFailed. load records the
 * kind of load in loadType first, so the handlers know which load they answer. Deletion relies on
 * the subclass setting mItemPosition before its request.
 */
package com.pribevan.xsb_mine.activity;

import android.view.View;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.share.ToastUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.utils.CommonUtils;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

/**
 * “我的”列表页：首次加载、下拉刷新、加载更多（游标为最后一条的 sort_number），空页面与错误页面，删除一行
 */
public abstract class MineListActivity<P extends IBasePresenter> extends BaseActivity<P> {
    XRecyclerView xrv_content;
    LoadingView loadingView;
    BaseRecyclerAdapter adapter;
    /**
     * Overwritten by each new load, so a result that arrives after a later load has started is
     * treated as the later kind.
     */
    LoadType loadType;
    /**
     * 正在删除的行
     */
    protected int mItemPosition;

    protected abstract BaseRecyclerAdapter getAdapter();

    protected abstract int getEmptyTitleRes();

    /**
     * 空页面按钮文字，0 为没有按钮
     */
    protected abstract int getEmptyActionRes();

    protected abstract int getEmptyIcon();

    /**
     * time 为 null 取第一页
     */
    protected abstract void loadData(Long time);

    protected void onNewsClicked(NewsBean bean) {
    }

    @Override
    public void initView(P presenter) {
        xrv_content = findViewById(R.id.xrv_content);
        loadingView = findViewById(R.id.loadingView);
        adapter = getAdapter();
        adapter.setOnItemClickListener(new ItemClickListener<NewsBean>() {
            @Override
            public void onItemClick(View view, NewsBean bean, int position) {
                onNewsClicked(bean);
                CommonUtils.openNews(bean, MineListActivity.this);
            }
        });
        xrv_content.setAdapter(adapter);
        xrv_content.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                load(LoadType.FLASH);
            }

            @Override
            public void loadMore() {
                load(LoadType.MORE);
            }
        });
        loadingView.startLoading();
        load(LoadType.LOAD);
    }

    private void load(LoadType type) {
        loadType = type;
        List<NewsBean> data = adapter.getData();
        // Only MORE with rows present sends a cursor; for example, a last row with sort_number
        // 1700 gives loadData(1700L). First loads, refreshes, and MORE on an empty list send null.
        loadData(type == LoadType.MORE && !data.isEmpty() ? Long.valueOf(data.get(data.size() - 1).sort_number) : null);
    }

    private void showEmpty() {
        EmptyPageHelper.show(loadingView, 0, getEmptyIcon(), getString(getEmptyTitleRes()),
                getEmptyActionRes() == 0 ? null : getString(getEmptyActionRes()), null);
    }

    public void getListSuccess(List<NewsBean> list) {
        // An empty or null first load or refresh ends loading and shows the empty page; an empty
        // MORE page falls through to notifyComplete.
        if (loadType != LoadType.MORE && (list == null || list.isEmpty())) {
            xrv_content.notifyComplete(loadType, list, false);
            showEmpty();
            return;
        }
        loadingView.stopLoading();
        // Whether more pages exist is decided by EmptyPageHelper.hasMore from this page alone.
        xrv_content.notifyComplete(loadType, list, EmptyPageHelper.hasMore(list));
    }

    public void getListFailed(String msg, int code) {
        xrv_content.stopFlashOrLoad(loadType);
        // With no rows on screen, the error becomes a retry page that restarts a first load; with
        // rows shown, it is only a toast.
        if (adapter.getItemCount() == 0) {
            EmptyPageHelper.show(loadingView, code, getEmptyIcon(), msg, getString(R.string.xsb_mine_reload), new LoadingView.ReloadListener() {
                @Override
                public boolean reLoad(View v) {
                    load(LoadType.LOAD);
                    return true;
                }
            });
        } else {
            ToastUtils.showLongToast(this, msg);
        }
    }

    public void deleteItemSuccess(String toastMessage) {
        // The position is checked because the list may have changed since the delete started; if
        // it is out of range, nothing is removed but the toast still shows.
        if (mItemPosition >= 0 && mItemPosition < adapter.getData().size()) {
            adapter.getData().remove(mItemPosition);
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showShortToast(this, toastMessage);
        // Deleting the last row switches to the empty page.
        if (adapter.getItemCount() == 0) {
            showEmpty();
        }
    }

    public void deleteItemFailed(String msg) {
        ToastUtils.showShortToast(this, msg);
    }
}
