/*
 * Shows a swipeable full-screen list of images and local videos passed in the intent, and lets the
 * user delete entries before handing the list back. initView reads the list and start index, binds
 * each page through the adapter, and records each bound page view by position in mViewList. The
 * page-change listener keeps mLastIndex on the selected page; when scrolling settles, it uses that
 * index to pause and rewind the videos on the pages either side. Deletion edits mMediaList in
 * place, and onBackPressed returns the list with RESULT_OK only if something was removed.
 */
package com.pribevan.xsb_mine.activity;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.adapter.BasePagerAdapter;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.view.MyViewPager;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.R2;
import com.pribevan.xsb_mine.bean.MediaBean;
import com.pribevan.xsb_mine.utils.ImageLoadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览Activity
 */
public class MinePhotoBrowserActivity extends BaseActivity {
    @BindView(R2.id.vp_media)
    MyViewPager mVpMedia;
    @BindView(R2.id.tv_total)
    TextView mTvTotal;
    @BindView(R2.id.tv_current)
    TextView mTvCurrent;

    /**
     * Deserialized from the "mediaList" extra; every index check, the page counter and the
     * returned result read this same list.
     */
    ArrayList<MediaBean> mMediaList;
    /**
     * Page views keyed by adapter position; an entry is overwritten when that position is bound
     * again, so it holds the latest view for that page.
     */
    SparseArray<View> mViewList = new SparseArray<>();
    /**
     * Position of the selected page; -1 until initView sets it to the start index.
     */
    int mLastIndex = -1;

    /**
     * Set by the first deletion and never cleared, so the result code stays RESULT_OK once
     * anything was removed.
     */
    boolean mChanged;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //设置Window背景透明
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPanelOpened(View view) {
        // Goes through onBackPressed rather than finish() so that a slide-to-close also returns
        // the edited list.
        onBackPressed();//侧滑打开时关闭页面
    }

    @Override
    public void initView(IBasePresenter presenter) {
        // The cast assumes the extra is an ArrayList of MediaBean; later calls on mMediaList, such
        // as size(), assume it is non-null.
        mMediaList = (ArrayList<MediaBean>) getIntent().getSerializableExtra("mediaList");
        int position = getIntent().getIntExtra("index", 0);
        mVpMedia.setAdapter(new BasePagerAdapter(mMediaList, R.layout.xsb_mine_adapter_photo_browser_item) {
            @Override
            protected void initViewData(View view, Object data, int position) {
                bindMediaView(view, (MediaBean) data, position);
            }

            protected void bindMediaView(View view, MediaBean data, int position) {
                // Stored before any type check, so image pages are recorded too; stopVideo filters
                // them out by type.
                mViewList.put(position, view);
                ImageView photo = view.findViewById(R.id.photo);
                View flVideo = view.findViewById(R.id.fl_video);
                /***==========================图片==========================**/
                if (data.getType() == MediaBean.Type.Image) {
                    flVideo.setVisibility(View.GONE);
                    ImageLoadUtils.loadImage(view.getContext(), data.getFile(), photo);
                }/***==========================视频==========================**/
                else if (data.getType() == MediaBean.Type.Video) {
                    // For a video page the photo view stays visible but is disabled, and nothing
                    // is loaded into it; if the file is missing the page gets no video setup.
                    photo.setEnabled(false);
                    File file = new File(data.getFile());
                    if (file.exists()) {
                        View flVideoContent = view.findViewById(R.id.fl_video_content);
                        final VideoView videoView = view.findViewById(R.id.video);
                        final ImageView ivControl = view.findViewById(R.id.iv_control);
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // The play/pause control is only shown and wired once the video is
                                // prepared, so it cannot be tapped before the player is ready.
                                ivControl.setVisibility(View.VISIBLE);
                                ivControl.setImageResource(R.mipmap.app_list_icon_video);
                                ivControl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        if (!videoView.isPlaying()) {
                                            videoView.start();
                                            // Resource 0 clears the icon while playing; the pause
                                            // branch and the completion, error and stopVideo paths
                                            // all restore it.
                                            ivControl.setImageResource(0);
                                        } else {
                                            videoView.pause();
                                            ivControl.setImageResource(R.mipmap.app_list_icon_video);
                                        }
                                    }
                                });
                                // Seeking to 0, then starting and pausing at once, renders the
                                // first frame as a still preview without playing on.
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();
                                mediaPlayer.pause();//为了预览固定第一帧。
                            }
                        });

                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                ivControl.setImageResource(R.mipmap.app_list_icon_video);
                                ivControl.setVisibility(View.VISIBLE);
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                ivControl.setImageResource(R.mipmap.app_list_icon_video);
                                ivControl.setVisibility(View.VISIBLE);
                                // Returning false reports the error as unhandled, so VideoView's
                                // own error handling still runs after the icon is reset.
                                return false;
                            }
                        });
                        videoView.setVideoPath(file.getPath());
                    }
                }
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebind every page, so a
                // deletion re-indexes pages and refreshes mViewList.
                return POSITION_NONE;
            }
        });
        mVpMedia.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_IDLE) {//视频只播放当前，其他暂停或停止
                    // mLastIndex was set by onPageSelected; the bounds check guards against
                    // deletions having shrunk the list.
                    if (mLastIndex > -1 && mLastIndex < mMediaList.size()
                            && mMediaList.get(mLastIndex).getType() == MediaBean.Type.Video
                            && mViewList.get(mLastIndex) != null) {
                        VideoView videoView = mViewList.get(mLastIndex).findViewById(R.id.video);
                        // Only stopVideo with stop=true hides a video, so this undoes that for the
                        // settled page.
                        if (videoView.getVisibility() == View.GONE) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Neighbours are paused and rewound to frame 0 rather than hidden. For
                    // example, settling on page 3 resets pages 2 and 4; stopVideo ignores
                    // out-of-range or non-video positions.
                    stopVideo(mLastIndex - 1, false);//不隐藏视频
                    stopVideo(mLastIndex + 1, false);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The counter is 1-based and zero-padded, e.g. the page at index 4 of 12 shows
                // "05" and "/12".
                mTvCurrent.setText(getIndexString(position + 1));
                mTvTotal.setText("/" + getIndexString(mMediaList.size()));
                mLastIndex = position;
            }
        });
        // Set directly because setCurrentItem may not fire onPageSelected for the page already
        // shown, such as index 0.
        mLastIndex = position;
        mVpMedia.setCurrentItem(position);
        mTvCurrent.setText(getIndexString(position + 1));
        mTvTotal.setText("/" + getIndexString(mMediaList.size()));
    }

    /**
     * Pads to two digits only: 7 gives "07", 10 gives "10", and 123 stays "123".
     */
    private String getIndexString(int position) {
        if (position < 10) {
            return "0" + position;
        } else return String.valueOf(position);
    }

    @Override
    protected void onLeftOneClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onRightOneClick(View view) {//删除
        // Removes the page currently shown; after the notify, ViewPager clamps its current item,
        // so deleting the last of 3 pages leaves index 1 and shows "02/02".
        mMediaList.remove(mVpMedia.getCurrentItem());
        mVpMedia.getAdapter().notifyDataSetChanged();
        mChanged = true;
        if (mMediaList.size() == 0) {
            // Removing the final item closes the screen, returning RESULT_OK with an empty list.
            onBackPressed();
        } else {
            mTvCurrent.setText(getIndexString(mVpMedia.getCurrentItem() + 1));
            mTvTotal.setText("/" + getIndexString(mMediaList.size()));
        }
    }

    @Override
    public void onBackPressed() {
        // The list goes back in the same "mediaList" extra it arrived in, whether or not it was
        // changed.
        setResult(mChanged ? RESULT_OK : RESULT_CANCELED, getIntent().putExtra("mediaList", mMediaList));
        finish();
    }

    /***
     * 停止/暂停指定位置的视频
     */
    private void stopVideo(int position, boolean stop) {
        // Ignores positions outside the list, non-video items and pages that were never bound.
        if (position > -1 && position < mMediaList.size()
                && mMediaList.get(position).getType() == MediaBean.Type.Video
                && mViewList.get(position) != null) {
            VideoView videoView = mViewList.get(position).findViewById(R.id.video);
            final ImageView ivControl = mViewList.get(position).findViewById(R.id.iv_control);
            ivControl.setImageResource(R.mipmap.app_list_icon_video);
            if (ivControl.getVisibility() == View.GONE) {
                ivControl.setVisibility(View.VISIBLE);
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (stop && videoView.getVisibility() == View.VISIBLE) {
                videoView.setVisibility(View.GONE);
            } else {
                videoView.seekTo(0);
            }
        }
    }
}
