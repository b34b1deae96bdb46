/*
 * Base for article detail screens, sharing loading, favourites and page-stay statistics. article
 * must be set before onPageStart or collectionOrZan have anything to act on. A favourite toggle
 * sends the inverse of isKeep, and isKeep flips only in the success handler for request code 2, so
 * a failed request leaves it unchanged. Progress is shown in the optional lv_loading view when the
 * layout has one, and in the base dialog otherwise.
 */
package com.pribevan.xsb_news.activity;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.pribevan.listener.ItemClickListener;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsDetailBean;
import com.pribevan.xsb_news.presenter.NewsDetailPresenter;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_statistics.StatisticsBuilder;

/**
 * 稿件详情页的基类：稿件、收藏状态（请求码 2）、加载页、页面停留统计、点开列表中的新闻
 */
public abstract class NewsDetailActivity extends BaseActivity<NewsDetailPresenter> implements LoadingView.ReloadListener, ItemClickListener<Object>, View.OnClickListener {
    NewsDetailBean article;
    /**
     * 是否已收藏
     */
    boolean isKeep;
    GetNewsDetailRequest mRequest;
    @Nullable
    @BindView(R.id.lv_loading)
    LoadingView lv_loading;
    StatisticsBuilder pageStayBuilder;
    long pageStart;

    /**
     * 稿件加载后开始计页面停留时长，页面关闭时发送
     */
    void onPageStart() {
        pageStart = System.currentTimeMillis();
        // The builder is kept so that onDestroy can add readPercent and close the same event.
        pageStayBuilder = presenter.getSWBuilder(getSWPagerTitle(), "A0010", "PageStay", getSWPagerMsg(), article);
        ViewUtils.startPageStay(pageStayBuilder);
    }

    /**
     * @param isCollection true 收藏/取消收藏稿件
     */
    void collectionOrZan(boolean isCollection) {
        // A null article, for example before loading finishes, makes this a no-op.
        if (isCollection && article != null) {
            presenter.favourite(this, article.id, !isKeep);
        }
    }

    @MvpNetResult(netRequestCode = 2)
    public void newsCollectionSuccess(BaseResponse baseResponse) {
        // Flipping here, rather than when the request is sent, keeps isKeep in step with the
        // server, and the toast reports the new state.
        isKeep = !isKeep;
        ToastUtils.showShortToast(this, getString(isKeep ? R.string.news_collection_success : R.string.news_collection_cancel));
    }

    @MvpNetResult(netRequestCode = 2, isSuccess = false)
    public void newsCollectionFail(String errorMsg, int errorCode) {
        ToastUtils.showShortToast(this, errorMsg);
    }

    /**
     * 点开列表中的新闻（专题的栏目标题行除外）
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        // 1221 is the topic group title row type that NewsDetailTopicAdapter renders, and it has
        // no article to open.
        if (data instanceof NewsBean && ((NewsBean) data).list_type != 1221) {
            NavigationFragmentFactory.openNewsWithView((NewsBean) data, this, view);
        }
    }

    @Override
    public void showProgressDialog(String content) {
        // lv_loading is @Nullable because a subclass layout may lack it, and ButterKnife then
        // leaves the field null.
        if (lv_loading != null) {
            lv_loading.startLoading(content);
        } else {
            super.showProgressDialog(content);
        }
    }

    @Override
    public void disMissProgress() {
        if (lv_loading != null) {
            lv_loading.stopLoading();
        } else {
            super.disMissProgress();
        }
    }

    /**
     * 阅读进度，随页面停留时长发送
     */
    public abstract String readPercent();

    public abstract String getSWPagerTitle();

    public abstract String getSWPagerMsg();

    @Override
    protected void onDestroy() {
        // Null means onPageStart never ran, so no stay event was started and none is ended.
        if (pageStayBuilder != null) {
            // readPercent is read at destroy time, so it reflects how far the reader got.
            ViewUtils.endPageStay(pageStayBuilder.addParam("readPercent", readPercent()), pageStart);
        }
        super.onDestroy();
    }
}
