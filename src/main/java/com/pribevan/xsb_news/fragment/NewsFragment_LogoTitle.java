package com.pribevan.xsb_news.fragment;

import android.view.View;

import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.response.GetWeatherDataResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;

/**
 * desc   :使用logo的样式
 */

public class NewsFragment_LogoTitle<P> extends NewsFragment {
    @Override
    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(NewsTabResponse response) {
        super.newsTabSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void newsTabFail(String errorMsg, int netRequestCode) {
        super.newsTabFail(errorMsg, netRequestCode);
    }

    @Override
    public int getTitleLayout() {
        return R.id.vs_TitleLogo;
    }

    @Override
    public View getChangeHeightView() {
        return ll_title_content;
    }

    @Override
    public View getStatusBar(View view) {
        // A null root returns null instead of doing a lookup.
        if (view != null)
            return view.findViewById(R.id.view_status_bar_);
        else
            return null;
    }

    /**
     * Request code 2 maps weather success; no weather failure handler is declared here.
     */
    @Override
    @MvpNetResult(netRequestCode = 2)
    public void getWeatherSuccess(GetWeatherDataResponse response) {
        super.getWeatherSuccess(response);
    }

}
