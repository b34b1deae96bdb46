/*
 * Shows local-number classifications as ViewPager pages under a tab bar. initView reads the
 * classification to open from the intent, starts the loading view and requests the classifications
 * from the presenter. On success the pager adapter is built, one of two tab-layout stubs is
 * inflated depending on whether any classification has a background image, and the pager jumps to
 * the requested classification. Failures show an error in the loading view, whose reload sends the
 * request again.
 */
package com.pribevan.xsb_news.activity;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.adapter.NewsLocalNumberListPagerAdapter;
import com.pribevan.xsb_news.presenter.NewsLocalNumberDetailPresenter;
import com.pribevan.xsb_news.response.NewsMoreLocalNumberResponse;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

/**
 * 功能说明：更多地方号页面
 */
public class NewsLocalNumberListActivity extends BaseActivity<NewsLocalNumberDetailPresenter>{

    @Nullable
    @BindView(R2.id.mvp_news)
    ViewPager mvp_news;
    @BindView(R2.id.vs_tabImgBg)
    ViewStub vs_tabImgBg;
    @BindView(R2.id.vs_tabNoImgBg)
    ViewStub vs_tabNoImgBg;
    @Nullable
    @BindView(R2.id.lv_loading)
    LoadingView lv_loading;
    /**
     * Set to true once any classification has a background_url; it picks both the tab stub and the
     * adapter's layout mode.
     */
    boolean hasTitleImg;
    StatisticsBuilder builder = ViewUtils.createBuilder("地方号列表页", "A0010", "PageStay", "地方号列表页");
    long start;
    NewsMoreLocalNumberBean moreLocalNumberBean;

    NewsLocalNumberListPagerAdapter pagerAdapter;

    @Override
    public void initView(NewsLocalNumberDetailPresenter presenter) {

        // The classification to open on; it is only used to find the starting page after the data
        // arrives.
        moreLocalNumberBean = getIntent().getParcelableExtra("NewsLocalNumberChannelPositionActivityKey");
        if (lv_loading != null) {
            lv_loading.startLoading("正在加载");
            lv_loading.setListener(new LoadingView.ReloadListener() {
                @Override
                public boolean reLoad(View view) {
                    // Reload from the error view repeats the same request.
                    getData();
                    return true;
                }
            });
        }
        getData();
    }

    public void getData() {
        presenter.getMoreLocalNumber();
    }

    @MvpNetResult
    public void getMoreLocalNumberSuccess(NewsMoreLocalNumberResponse moreLocalNumberResponse) {
        // These bindings may be absent; then nothing is built and only the loading view stops.
        if(mvp_news!=null&&vs_tabImgBg!=null&&vs_tabNoImgBg!=null)
        {
            if (moreLocalNumberResponse.local_number_classfications != null) {
                // Stops at the first non-empty background_url, e.g. with three classifications
                // where only the second has one, the image tab stub is used.
                for (NewsMoreLocalNumberBean bean : moreLocalNumberResponse.local_number_classfications) {
                    if (!TextUtils.isEmpty(bean.background_url)) {
                        hasTitleImg = true;
                        break;
                    }
                }
            }
            pagerAdapter = new NewsLocalNumberListPagerAdapter(getSupportFragmentManager());
            pagerAdapter.hasTitleImg = hasTitleImg;
            pagerAdapter.setData(moreLocalNumberResponse.local_number_classfications);
            mvp_news.setAdapter(pagerAdapter);
            // Only one of the two stubs is inflated; both must inflate a ViewPagerTabLayout for
            // this cast.
            ViewPagerTabLayout mTabLayout = (ViewPagerTabLayout) (hasTitleImg ? vs_tabImgBg.inflate() : vs_tabNoImgBg.inflate());
            mTabLayout.setupWithViewPager(mvp_news);
            // The tab bar is hidden for zero or one classification.
            ViewUtils.setVisibility(mTabLayout, ViewUtils.size(moreLocalNumberResponse.local_number_classfications) > 1 ? View.VISIBLE : View.GONE);
            // This opens on the classification passed in the intent. indexOf depends on the bean's
            // equals, and -1 (also for a response without classifications) leaves the first page
            // showing.
            int index = moreLocalNumberResponse.local_number_classfications == null ? -1
                    : moreLocalNumberResponse.local_number_classfications.indexOf(moreLocalNumberBean);
            if (index != -1) {
                mvp_news.setCurrentItem(index);
            }
        }
        if (lv_loading != null) {
            lv_loading.stopLoading();
        }
    }

    @MvpNetResult(isSuccess = false)
    public void getMoreLocalNumberFail(String errorInfo, int statu)
    {
        // Shows the error and status in the loading view, which has a reload that calls getData.
        ViewUtils.showError(lv_loading,errorInfo,statu);
    }

    @Override
    protected void onRightOneClick(View imgview) {
        JumpUtils.activityJump(this, R.string.news_NewsLocalNumberSearchActivity);
    }


    @Override
    protected void onLeftOneClick(View view) {
        super.onLeftOneClick(view);
        StatisticsTracker.track(StatisticsBuilder.create("点击返回", "130006", null, "地方号列表页").addParam("clickTabName", "返回"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of page-stay timing; onPause reports the stay from this time.
        start = System.currentTimeMillis();

        ViewUtils.startPageStay(builder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtils.endPageStay(builder, start);
    }
}
