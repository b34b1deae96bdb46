/*
 * Shows one forum's community videos in a two-column grid that pages through the net task factory,
 * opens a detail screen on tap and lets the user pick a video to publish. initView first restores
 * forum values from the arguments, then builds the request, adapter and grid, routes refresh and
 * load-more to loadData, and starts the first load if the loadData flag is set. The methods marked
 * @MvpNetResult handle success and failure: they fill the list and show or hide the publish
 * button. Publishing runs from the click, through the permission check under code 5001, to the
 * picker, and then from onActivityResult to the submission screen with the forum id and chosen
 * path.
 */
package com.pribevan.community.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.api.ApiRequestFactory;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.community.ItemDecoration.VideoItemDecoration;
import com.pribevan.community.adapter.CommunityVideoGridAdapter;
import com.pribevan.community.request.CommunityVideoListRequest;
import com.pribevan.community.response.CommunityVideoListResponse;
import com.pribevan.share.ToastUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;

public class CommunityVideoGridFragment extends NewsTabFragment {
    /**
     * Key for the title type put into the detail screen's bundle; CommunityVideoBeanKey carries
     * the tapped bean.
     */
    public static final String TITLE_TYPE_KEY = "TITLE_TYPE_KEY";
    public static final String CommunityVideoBeanKey = "CommunityVideoBeanKey";
    @BindView(R.id.rcv_content)
    XRecyclerView rcv_content;
    CommunityVideoGridAdapter adapter;
    CommunityVideoListRequest request;
    @BindView(R.id.img_publish)
    ImageView img_publish;
    String forum_id, name;
    /**
     * Defaults for a bare constructor: no title bar, and the first page loads as soon as the view
     * is set up.
     */
    boolean showTitle, loadData;
    public CommunityVideoGridFragment(){
        showTitle=false;
        loadData=true;
    }
    /**
     * Pixel gap from a dimension resource, shared by the adapter and the item decoration so cells
     * and gaps match.
     */
    int space;

    @Override
    public void initView(View thisView, NewsFragmentPresenter tabFragmentPresenter) {
        // A fragment the system recreates gets its values back from the arguments.
        Bundle args = getArguments();
        // This must run before the request is built below, since the request takes forum_id; the
        // name comes from the tab, not from the arguments.
        if (args != null && args.containsKey("forumId")) {
            setForum_id(args.getString("forumId"), getTab().name, args.getBoolean("showTitle"), args.getBoolean("loadData"));
        }
        super.initView(thisView, tabFragmentPresenter);
        // getDimension returns float pixels; the cast drops the fraction.
        space = (int) getResources().getDimension(R.dimen.news_video_space);
        ViewUtils.setVisibility(newsTitleViewContent, showTitle ? View.VISIBLE : View.GONE);
        // The request is built once per view with this forum id; later loads change only its start
        // cursor.
        request = new CommunityVideoListRequest(forum_id);
        adapter = new CommunityVideoGridAdapter(R.layout.news_item_community_video_list, space);
        rcv_content.addItemDecoration(new VideoItemDecoration(space));
        rcv_content.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rcv_content.setLayoutManager(manager);
        rcv_content.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onFlash() {
                loadData(LoadType.FLASH);
            }

            @Override
            public void loadMore() {
                loadData(LoadType.MORE);
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener<CommunityVideoBean>() {
            @Override
            public void onItemClick(View view, CommunityVideoBean item, int position) {
                openVideoDetail(view, item, position);
            }

            //打开视频详情
            public void openVideoDetail(View view, CommunityVideoBean item, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt(TITLE_TYPE_KEY, 1);
                bundle.putString("forumId", forum_id);
                // The position is treated as one ahead of the data index: position 3 sends the
                // bean at index 2, and position 0 sends no bean, so the detail screen gets only
                // the title type and forum id.
                if(position>0)bundle.putParcelable(CommunityVideoBeanKey, adapter.getData().get(position - 1));
                JumpUtils.activityJump(CommunityVideoGridFragment.this, R.string.news_CommunityVideoActivity, bundle);
            }
        });
        // With loadData false, nothing is fetched until a refresh or load-more asks for it.
        if (loadData) loadData(LoadType.LOAD);
    }

    @Override
    public void loadData(LoadType loadType) {
        if (loadType == LoadType.LOAD)
            showProgressDialog("正在加载");
        // Paging cursor: MORE sends the sort_rank of the last loaded item, so the next page
        // follows it; LOAD and FLASH send null and start from the first page.
        request.start = loadType == LoadType.MORE ? adapter.getData().get(adapter.getData().size() - 1).sort_rank : null;
        CreateTaskFactory.createTask(this, loadType, ApiRequestFactory.getInstance().buildRequest(request), 0);
    }


    @MvpNetResult
    protected void getVideoListSuccess(CommunityVideoListResponse result, LoadType type) {
        // hasMore is judged from the page just returned, and notifyComplete uses it to decide
        // whether further loading is offered.
        rcv_content.notifyComplete(type, result.forum_thread_list, ViewUtils.hasMore(result.forum_thread_list));
        // A publish_setting of 0 hides the publish button; any other value shows it.
        ViewUtils.setVisibility(img_publish, result.publish_setting == 0 ? View.GONE : View.VISIBLE);
        disMissProgress();
    }

    @MvpNetResult(isSuccess = false)
    protected void getVideoListFail(String msg, int code, LoadType loadType) {
        disMissProgress();
        rcv_content.stopFlashOrLoad(loadType, getString(R.string.news_load_more_error));
        // The header stays visible only when the list has header views to show.
        ViewUtils.setVisibility(getHeaderView(), ViewUtils.isEmpty(rcv_content.getheaderViews())
            ? View.GONE : View.VISIBLE);
        // With nothing loaded, the error page for this code is shown. Otherwise the existing list
        // stays and the error is shown as a toast.
        if (ViewUtils.isEmpty(adapter.getData())) {
            ViewUtils.showLoadingError(lv_loading, code);
        } else ToastUtils.showLongToast(getContext(), msg);
    }

    @Override
    public void notifyFragmentFlash() {
        // The list jumps to the top first; the refresh starts 200 ms later, so it begins from the
        // top.
        rcv_content.getLayoutManager().scrollToPosition(0);
        rcv_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes any still-pending post of this same runnable before refreshing.
                rcv_content.removeCallbacks(this);
                rcv_content.startFlashing(true);
            }
        }, 200);
    }

    /**
     * getInstance also keeps these values in the arguments bundle, beside the NewsTab.
     */
    public CommunityVideoGridFragment setForum_id(String forum_id, String name, boolean showTitle, boolean loadData) {
        // Returns this for chaining; the fields must be set before initView runs, because initView
        // reads them.
        this.forum_id = forum_id;
        this.name = name;
        this.showTitle = showTitle;
        this.loadData = loadData;
        return this;
    }

    /**
     * 创建一个实例
     */
    public static CommunityVideoGridFragment getInstance(
        NewsTab newsTab, String forumId, boolean showTitle, boolean loadData) {
        // These keys match the ones initView reads back after the fragment is recreated.
        Bundle bundle = new Bundle();
        bundle.putParcelable("NewsTab", newsTab);
        bundle.putString("forumId", forumId);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("loadData", loadData);
        CommunityVideoGridFragment fragment = new CommunityVideoGridFragment();
        fragment.setForum_id(forumId, newsTab.name, showTitle, loadData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @OnClick({R.id.img_publish})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the publish button is handled; if both permissions are already held the picker
        // opens at once, otherwise the answer arrives in onRequestPermissionsResult under code
        // 5001.
        if (v.getId() == R.id.img_publish) {
            //权限申请
            if (ViewUtils.checkPermissions(this, 5001,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                ViewUtils.showImagePicker(null, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5001) {//权限授权结果
            // Only the first grant result, for storage, is checked; an empty array, as from a
            // cancelled request, opens nothing.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ViewUtils.showImagePicker(null, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) return;
        // REQUEST_LOGIN_FOR_PICK returns from login; the picker reopens only if the user is now logged in.
        if (requestCode == ViewUtils.REQUEST_LOGIN_FOR_PICK) {
            if (XSBCoreApplication.getInstance().isLogin())
                ViewUtils.showImagePicker(null, this);
        } else if (requestCode == ViewUtils.REQUEST_PICK_VIDEO || requestCode == 5001) {
            // A picked video may come back under the picker's code or under 5001; without data
            // nothing happens.
            if (data == null) return;
            String path = ViewUtils.getImagePath(data, requestCode, null, this);
            // The extra defaults to true, so a result without it counts as applied.
            boolean isSuccess = data.getBooleanExtra("extra_result_apply", true);
            // An empty path or an unapplied result stops here, and no submission screen opens.
            if (TextUtils.isEmpty(path) || !isSuccess) return;
            Bundle bundle = new Bundle();
            // The submission screen gets the forum id under forum_idKey and the picked path under
            // COMMUNITY_VIDEO_URI_KEY.
            bundle.putString("forum_idKey", forum_id);
            bundle.putString("COMMUNITY_VIDEO_URI_KEY", path);
            JumpUtils.activityJump(this, R.string.SubmitCommunityVideoActivity, bundle);
        }
    }
}
