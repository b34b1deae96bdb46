/*
 * Shows the user's submitted news tips as a paged list and opens the tip submission screen.
 * initView wires the adapter and the refresh and load-more callbacks to loadData, which sets the
 * request cursor and starts a network task. Results come back to the annotated success and failure
 * handlers together with their load type. Both the empty page action and a button open the
 * submission screen, each with its own request code. After a successful submission,
 * onActivityResult uses that code to choose between a pull refresh and a full first load.
 */
package com.pribevan.xsb_mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.share.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.view.LoadingView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.adapter.MineBrokeNewsAdapter;
import com.pribevan.xsb_mine.bean.MineBrokeNewsBean;
import com.pribevan.xsb_mine.request.MineBrokeNewsRequest;
import com.pribevan.xsb_mine.response.MineBrokeNewsListResponse;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.EmptyPageHelper;
import com.pribevan.xsb_mine.utils.MineBrokeNewsTaskBuilder;

/**
 * desc   : 我的爆料
 */
public class MineBrokeNewsActivity extends BaseActivity implements ItemClickListener<MineBrokeNewsBean>, LoadingView.ReloadListener {
    /**
     * The two request codes tell onActivityResult whether the submission screen was opened from
     * the button or from the empty page.
     */
    static final int brokeNewRequestCode = 1001;
    static final int brokeNewRequestCodeWithNoData = 1002;
    /**
     * Also serves as the empty page's action text; reLoad compares the clicked text against it.
     */
    public static final String WANT_BROKE_NEWS = "我要报料";
    /**
     * Bundle key under which a tapped tip is passed to the detail screen.
     */
    public static final String WANT_BROKE_NEWS_key = "WANT_BROKE_NEWS_key";
    @BindView(R.id.xrv_content)
    XRecyclerView xrv_content;
    @BindView(R.id.loadingView)
    LoadingView loadingView;

    MineBrokeNewsAdapter adapter;
    /**
     * One request object is reused for every load; only its start field changes.
     */
    MineBrokeNewsRequest request;

    @Override
    public void initView(IBasePresenter presenter) {
        //-----------列表的初始化--------
        adapter = new MineBrokeNewsAdapter();
        xrv_content.setAdapter(adapter);
        adapter.setOnItemClickListener(this);//列表监听
        xrv_content.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(LoadType.FLASH);
            }

            @Override
            public void loadMore() {
                loadData(LoadType.MORE);
            }
        });

        //----------首次请求--------------
        request = new MineBrokeNewsRequest();
        // The request has to exist before this first loadData, which writes into it.
        loadingView.startLoading();
        loadData(LoadType.LOAD);
    }

    public void loadData(LoadType type) {
        // Only MORE with a non-empty list pages on from the last item's postTime; LOAD, FLASH or
        // an empty list set start to null and fetch from the beginning. For example, with three
        // rows, MORE uses the third row's postTime.
        if (type != LoadType.LOAD && type != LoadType.FLASH && adapter.getItemCount() > 0) {
            request.start = adapter.getData().get(adapter.getItemCount() - 1).postTime;//最后一条的时间戳
        } else {
            request.start = null;
        }
        // The result returns to getListSuccess or getListFail with the same load type.
        CreateTaskFactory.createTask(this, type, MineBrokeNewsTaskBuilder.getInstance().withRequest(request), 0);
    }

    @MvpNetResult
    public void getListSuccess(MineBrokeNewsListResponse response, LoadType type) {
        if (type == LoadType.LOAD) {//首次加载
            loadingView.stopLoading();
            // An empty first page shows the empty page with the submit action instead of the list.
            if (response == null || response.revelation_list == null || response.revelation_list.size() == 0) {
                //---------获取报料列表：返回数据为空-----------
                EmptyPageHelper.show(loadingView, 0, R.mipmap.defaultpage_broke_news, "大事小事新鲜事，因你才知道", WANT_BROKE_NEWS, this);
                return;
            }
        }
        // EmptyPageHelper.hasMore computes the more flag from the returned list.
        xrv_content.notifyComplete(type, response.revelation_list, EmptyPageHelper.hasMore(response.revelation_list));
    }

    @MvpNetResult(isSuccess = false)
    public void getListFail(String msg, int code, LoadType type) {
        if (type == LoadType.LOAD) {//首次加载
            loadingView.stopLoading();
        }
        // With no rows yet, the error replaces the list with a retry page; otherwise the rows stay
        // and the message is shown as a toast.
        if (adapter.getItemCount() == 0) {
            EmptyPageHelper.show(loadingView, code, R.mipmap.defaultpage_broke_news, msg, "重新加载", this);
        } else {
            //Toast
            ToastUtils.showLongToast(this, msg);
        }
    }

    @Override
    public boolean reLoad(View v) {
        // The clicked view's text picks the action: the submit text opens the submission screen
        // and returns false, and any other text reloads and returns true.
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            if (TextUtils.equals(WANT_BROKE_NEWS, textView.getText())) {
                toBrokeNews(brokeNewRequestCodeWithNoData);
                return false;
            }
            loadData(LoadType.LOAD);
            return true;
        }
        return false;
    }

    @OnClick(R.id.rtv_wantBrokeNews)
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (view.getId() == R.id.rtv_wantBrokeNews) {//我要报料
            toBrokeNews(brokeNewRequestCode);//我要报料
        }
    }

    public void toBrokeNews(int requestCode) {
        // The route string comes from resources; the request code comes back to onActivityResult.
        ActivityRouter.routeForResult(this, getString(R.string.xsb_mine_activity_MineSubmitActivity), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case brokeNewRequestCode:
                        //---------我要报料界面点击提交-----------
                        xrv_content.startFlashing(true);
                        break;
                    case brokeNewRequestCodeWithNoData://我要报料界面点击提交
                        // Opened from the empty page, so it reloads as a first load, which can
                        // again show the empty page if the list is still empty.
                        loadData(LoadType.LOAD);
                        break;
                    case 50101://登录返回
                        // Reloads after this result only when the user is now logged in.
                        if(!XSBCoreApplication.getInstance().isLogin())break;
                        loadData(LoadType.LOAD);
                        break;

                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, MineBrokeNewsBean bean, int position) {
        // 报料记录点击
        Bundle bundle = new Bundle();
        // The tapped bean travels to the detail screen as a Parcelable.
        bundle.putParcelable(WANT_BROKE_NEWS_key, bean);
        ActivityRouter.jump(this, getString(R.string.xsb_mine_activity_MineBrokeNewsDetailActivity), bundle);
    }


}
