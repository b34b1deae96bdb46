/*
 * Home tab for local numbers that can be created without loading at once and lets a user follow an
 * operator from a list row. Every load flags the request with isDiangHao before handing over to
 * the base fragment. Follow requests go through a separate presenter whose results arrive on the
 * request code 3 methods: success refreshes the tab and failure shows the returned message.
 */
package com.pribevan.xsb_news.fragment;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.presenter.NewsLocalNumberDetailPresenter;
import com.pribevan.xsb_news.response.NewsListResponse;

public class HomeNewsTabLocalNumberFragment<P> extends NewsTabFragment implements View.OnClickListener {
    boolean isTitleViewGone;
    /**
     * Set by getInstance; when false, initView skips the first load.
     */
    boolean loadData = true;

    @Override
    public void initView(View view, NewsFragmentPresenter newsPresenter) {
        super.initView(view, newsPresenter);
        if (getTab() != null) {
            if (isTitleViewGone)
                ViewUtils.setVisibility(newsTitleView, View.GONE);
        }

        if (loadData)
            loadData(LoadType.LOAD);
    }

    @Override
    public void loadData(LoadType loadtype) {
        // When the request does not exist yet, only the base load runs.
        if (mRequest != null) {
            mRequest.isDiangHao = true;
        }
        super.loadData(loadtype);
    }

    @Override
    @MvpNetResult(netRequestCode = 1)
    protected void getNewsListSuccess(NewsListResponse response) {
        super.getNewsListSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    protected void getNewsListFail(String msg, int code) {
        super.getNewsListFail(msg, code);
    }

    public void setTitleViewGone(boolean isTitleViewGone) {
        this.isTitleViewGone = isTitleViewGone;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.tv_attention) {
            // The tag must hold the operator id as a String; any other tag is ignored.
            if (v.getTag() instanceof String) {
                String operatorid = (String) v.getTag();
                new NewsLocalNumberDetailPresenter(this).attention(null, operatorid, true);
            }

        }
    }

    @MvpNetResult(netRequestCode = 3)
    public void onAttentionSuccess(BaseResponse response) {
        // Refreshes the tab so the new follow state shows.
        notifyFragmentFlash();
    }

    @MvpNetResult(isSuccess = false, netRequestCode = 3)
    public void onAttentionFail(String msg, int code) {
        ToastUtils.showLongToast(getActivity(), msg);
    }

    public static HomeNewsTabLocalNumberFragment getInstance(NewsTab tab, boolean loadData, boolean isTitleViewGone) {
        Bundle data = new Bundle();
        data.putParcelable("NewsTab", tab);
        HomeNewsTabLocalNumberFragment fragment = new HomeNewsTabLocalNumberFragment();
        // These fields are set on the instance rather than stored in the arguments, so only the
        // tab survives a recreation from the Bundle.
        fragment.loadData = loadData;
        fragment.setArguments(data);
        fragment.setTitleViewGone(isTitleViewGone);
        return fragment;
    }
}
