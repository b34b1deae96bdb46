/*
 * Supplies full-screen video pages to the vertical pager and drives the one shared
 * VideoPagePlayer: setPrimaryItem moves the player onto whichever page becomes current, page taps
 * toggle play and pause, and the continue button resumes after the network warning. Its public
 * data list is filled directly by CommunityVideoViewPagerFragment, which finds the current page
 * through the position tag set here.
 */
package com.pribevan.community.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.community.VideoPagePlayer;
import com.pribevan.community.fragment.CommunityVideoViewPagerFragment;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向视频页：每页的根布局以位置为 tag，当前页变化时把共用的播放器移过去播放
 */
public class VerticalViewPagerAdapter extends PagerAdapter {
    public List<CommunityVideoBean> data = new ArrayList<>();
    public CommunityVideoViewPagerFragment fragment;
    /**
     * -1 until the first page becomes current; afterwards the page that owns the player.
     */
    private int playingPosition = -1;

    public VerticalViewPagerAdapter(CommunityVideoViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    public List<CommunityVideoBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.community_item_video_page, container, false);
        // The fragment and onPlayerErrorLayout look pages up with
        // findViewWithTag(getCurrentItem()), so the tag must stay the page's position.
        itemView.setTag(position);
        CommunityVideoBean bean = data.get(position);
        ((TextView) itemView.findViewById(R.id.tv_videoTitle)).setText(bean.thread_title);
        GlideAppUtils.disPlay(container.getContext(), bean.cover, itemView.findViewById(R.id.img_thumb));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup content = itemView.findViewById(R.id.fl_videoContent);
                // The player is the first child of fl_videoContent only while attached to this
                // page; otherwise playing is false, the same value as a paused player.
                View player = content.getChildCount() > 0 ? content.getChildAt(0) : null;
                boolean playing = player instanceof VideoPlayerView && ((VideoPlayerView) player).isPlaying();
                VideoPagePlayer.getInstance().togglePlayPause(VerticalViewPagerAdapter.this, playing, position);
            }
        });
        itemView.findViewById(R.id.rtv_VideoContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records on the fragment that the user accepted mobile-data playback before
                // asking the player to resume.
                fragment.isContinuePlayWidthNet = true;
                VideoPagePlayer.getInstance().resumeOrWarnNetwork(VerticalViewPagerAdapter.this, position, true);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 新的当前页：播放器从上一页取下，放到这一页播放。第一次播放前检查移动网络
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page during layout and scrolling; only a
        // change of page moves the player.
        if (position == playingPosition) {
            return;
        }
        boolean first = playingPosition == -1;
        VideoPagePlayer player = VideoPagePlayer.getInstance();
        // On the first call no page holds the player yet, so only later changes detach it from the
        // old page.
        if (!first) {
            player.detachPlayer(this, playingPosition, false);
        }
        playingPosition = position;
        player.attachPlayer(this, position, fragment.isSingleActivity());
        // The last argument is false only for the first page ever played here.
        player.loadAndPlay(this, position, !first);
    }

    /**
     * 当前页显示播放失败，点击按钮重试
     */
    public void onPlayerErrorLayout(VideoPlayerView player) {
        // The current page is found by its position tag; when no such view exists nothing is
        // shown.
        View itemView = fragment.vvp_video.findViewWithTag(fragment.vvp_video.getCurrentItem());
        if (itemView == null) {
            return;
        }
        // Shows the thumbnail over the failed video, fades out the play icon, fills the message
        // with the error texts and turns the continue button into a retry button that fades in
        // with ll_videoExtra.
        itemView.findViewById(R.id.img_thumb).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.img_play).animate().alpha(0).start();
        ((TextView) itemView.findViewById(R.id.rtv_messageTitle)).setText(R.string.community_video_error_title);
        TextView message = itemView.findViewById(R.id.rtv_message);
        message.setVisibility(View.VISIBLE);
        message.setText(R.string.community_video_error);
        ((TextView) itemView.findViewById(R.id.rtv_VideoContinue)).setText(R.string.community_video_retry);
        itemView.findViewById(R.id.ll_videoExtra).animate().alpha(1).start();
    }
}
