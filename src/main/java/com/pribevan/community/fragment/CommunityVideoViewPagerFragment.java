/*
 * Loads a forum's videos page by page into the vertical pager, one playing at a time. Paging uses
 * the last loaded item's sort_rank as cursor and prefetches near the end; the loading flag keeps
 * one request in flight. Lifecycle callbacks pause the shared player, and detach and clear it when
 * the view goes.
 */
package com.pribevan.community.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.pribevan.api.ApiRequestFactory;
import com.pribevan.community.VideoPagePlayer;
import com.pribevan.community.adapter.VerticalViewPagerAdapter;
import com.pribevan.community.request.CommunityVideoListRequest;
import com.pribevan.community.response.CommunityVideoListResponse;
import com.pribevan.community.widget.VerticalViewPager;
import com.pribevan.mvp.BaseTitleFragment;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;

/**
 * 社区短视频 tab：论坛的视频竖向翻页，一次播放一个
 */
public class CommunityVideoViewPagerFragment extends BaseTitleFragment<IBasePresenter> {
    @BindView(R.id.vvp_video)
    public VerticalViewPager vvp_video;
    /**
     * 页面处于暂停状态，此时开始的视频立即暂停
     */
    public boolean isOnPause;
    /**
     * 用户已同意用移动网络播放
     */
    public boolean isContinuePlayWidthNet;
    VerticalViewPagerAdapter adapter;
    CommunityVideoListRequest request;
    String forum_id;
    /**
     * True from loadData until either result method runs; further loads are dropped meanwhile.
     */
    boolean loading;
    /**
     * Cleared when a response's list says there are no more, which stops the prefetch.
     */
    boolean hasMore = true;

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    /**
     * 由视频详情页打开（而不是首页 tab）时为 true
     */
    public boolean isSingleActivity() {
        // TITLE_TYPE_KEY defaults to 0, so a missing extra counts as the home tab.
        return getActivity() != null && getActivity().getIntent().getIntExtra(CommunityVideoGridFragment.TITLE_TYPE_KEY, 0) == 1;
    }

    @Override
    public void initView(View root, IBasePresenter presenter) {
        // forum_id must already be set, as CommunityVideoActivity does before adding the fragment.
        request = new CommunityVideoListRequest(forum_id);
        adapter = new VerticalViewPagerAdapter(this);
        vvp_video.setAdapter(adapter);
        vvp_video.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 翻到倒数第二页时加载下一页
                if (hasMore && position >= adapter.data.size() - 2) {
                    // With 10 videos loaded, landing on page 8 or 9 asks for more.
                    loadData(LoadType.MORE);
                }
            }
        });
        loadData(LoadType.LOAD);
    }

    void loadData(LoadType type) {
        if (loading) {
            return;
        }
        loading = true;
        // More pages continue after the last loaded video; a first load on the video screen
        // continues after the tapped one, and on the home tab starts with a null cursor.
        CommunityVideoBean after = type == LoadType.MORE ? adapter.data.get(adapter.data.size() - 1) : tapped();
        request.start = after != null ? after.sort_rank : null;
        // The outcome arrives at the @MvpNetResult methods below with this same LoadType.
        CreateTaskFactory.createTask(this, type, ApiRequestFactory.getInstance().buildRequest(request), 0);
    }

    @MvpNetResult
    protected void getVideoListSuccess(CommunityVideoListResponse response, LoadType type) {
        loading = false;
        hasMore = ViewUtils.hasMore(response.forum_thread_list);
        // A non-MORE load replaces the list and puts the tapped video first, so the pager opens on
        // it.
        if (type != LoadType.MORE) {
            adapter.data.clear();
            if (tapped() != null) {
                adapter.data.add(tapped());
            }
        }
        if (response.forum_thread_list != null) {
            adapter.data.addAll(response.forum_thread_list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 视频页从网格里点的那个视频开始，其后的视频按它的列表游标 sort_rank 接着加载；首页 tab 为 null
     */
    private CommunityVideoBean tapped() {
        return isSingleActivity() ? getActivity().getIntent().<CommunityVideoBean>getParcelableExtra(CommunityVideoGridFragment.CommunityVideoBeanKey) : null;
    }

    @MvpNetResult(isSuccess = false)
    protected void getVideoListFail(String msg, int code, LoadType type) {
        // Clearing the flag lets the next page change retry; videos already loaded stay.
        loading = false;
        ToastUtils.showLongToast(getContext(), msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        pauseVideo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden tab keeps its view, so playback is paused here as in onPause.
        if (hidden) {
            pauseVideo();
        }
    }

    private void pauseVideo() {
        // Skips when initView has not run or the current page is not laid out; passing true as
        // playing makes the toggle pause.
        if (adapter != null && vvp_video.findViewWithTag(vvp_video.getCurrentItem()) != null) {
            VideoPagePlayer.getInstance().togglePlayPause(adapter, true, vvp_video.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player from the current page and clears it before the views go away, since
        // VideoPagePlayer is one shared instance.
        VideoPagePlayer.getInstance().detachPlayer(adapter, vvp_video.getCurrentItem(), false);
        VideoPagePlayer.getInstance().clearPlayer();
        super.onDestroyView();
    }
}
