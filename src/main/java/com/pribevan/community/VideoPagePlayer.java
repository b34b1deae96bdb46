/*
 * Moves one video player view between the pages of a vertical pager, so that at most one page
 * plays at a time. attachPlayer inflates the view once, configures it, registers its listeners and
 * adds it to the page's container. loadAndPlay, togglePlayPause and resumeOrWarnNetwork then drive
 * playback and the page overlays, and detachPlayer removes the view and releases it. Pages are
 * found with findViewWithTag(position), and the player carries its own page position under
 * R.id.VideoViewPos. Its callbacks compare that position with the pager's current item to decide
 * whether to update the page or release the player.
 */
package com.pribevan.community;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.pribevan.community.adapter.VerticalViewPagerAdapter;
import com.pribevan.share.LogUtil;
import com.pribevan.share.NetworkUtils;
import com.pribevan.share.ViewUtils;
import com.pribevan.video.PlayerControlView;
import com.pribevan.video.VideoPlayerView;
import com.pribevan.video.VideoSimplePlayerView;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_news.R;
import com.zjrb.core.image.loader.ImageLoader;

public class VideoPagePlayer{
    /**
     * Shared by every method. It is null until the first attachPlayer call and again after
     * clearPlayer.
     */
    private VideoPlayerView playerView;
    private static volatile VideoPagePlayer instance;

    /**
     * Creates the instance lazily on first use. Callers that go through this method share one
     * playerView and therefore one player.
     */
    public static VideoPagePlayer getInstance(){
        if(instance == null){
            instance = new VideoPagePlayer();
        }
        return instance;
    }

    /**
     * 绑定player到指定位置的页面
     */
    public void attachPlayer(VerticalViewPagerAdapter adapter,int pos,boolean isSingleActivity){
        if(adapter == null){
            return;
        }
        if (ViewUtils.isEmpty(adapter.data)) return;
        // The page for pos must already be laid out in the pager, because the result of the tag
        // lookup is used without a null check.
        final FrameLayout fl_videoContent = adapter.fragment.vvp_video.findViewWithTag(pos).findViewById(R.id.fl_videoContent);//获取当前view的播放器容器
        // The player is inflated once per screen and reused for every page of it.
        if (playerView == null) {
            playerView = (VideoPlayerView) LayoutInflater.from(adapter.fragment.getActivity()).inflate(R.layout.news_layout_video, fl_videoContent, false);
        }
        playerView.setNeverShowControl(true);
        playerView.setLoop(true);
        playerView.getPlayerControlView().setBottomProgressEnable(true);
        playerView.isDetachedFromWindow(false);
        // The bottom progress bar's margin and height depend on the screen mode. In
        // single-activity mode the margin is 0; otherwise it is the main content bottom padding
        // plus 10 px. For example, a padding that resolves to 50 px gives a margin of 60.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)playerView.getExo_bottom_progress().getLayoutParams();
        marginLayoutParams.bottomMargin =isSingleActivity?0
                :(int)adapter.fragment.getResources().getDimension(R.dimen.main_content_paddingBottom)+10;
        marginLayoutParams.height =isSingleActivity?
                (int)adapter.fragment.getResources().getDimension(R.dimen.news_commnuityVideo_ActivityBottomProgressHeight)
                :(int)adapter.fragment.getResources().getDimension(R.dimen.news_commnuityVideo_BottomProgressHeight);
        playerView.getExo_bottom_progress().setLayoutParams(marginLayoutParams);
        // The player's own buffering indicator is made transparent. Buffering is shown instead
        // through the page's lineProgress, via the listener registered below.
        playerView.getBufferingView().setAlpha(0);
        // Scrub states are passed as 0 (start), 1 (move) and 2 (stop). Stopping a scrub also
        // resumes playback if the player was paused.
        playerView.setOnTimeBarUpdateProgressListener(new PlayerControlView.TimeBarListener() {
            @Override
            public void onScrubStart(VideoPlayerView player, long position) {
                updateOverlayAlpha(adapter, player, 0);
            }
            @Override
            public void onScrubMove(VideoPlayerView player, long position) {
                updateOverlayAlpha(adapter, player, 1);
            }
            @Override
            public void onScrubStop(VideoPlayerView player, long position, boolean isMove) {
                updateOverlayAlpha(adapter, player, 2);
                if(!player.isPlaying()){
                    player.play();
                }
            }
        });
        playerView.setOnTimeBarUpdateProgressListener(new PlayerControlView.TimeBarListener() {
            @Override
            public void onScrubStart(VideoPlayerView player, long position) {
                updateOverlayAlpha(adapter,player,0);
            }

            @Override
            public void onScrubMove(VideoPlayerView player, long position) {
                updateOverlayAlpha(adapter,player,1);
            }

            @Override
            public void onScrubStop(VideoPlayerView player, long position, boolean isMove) {
                updateOverlayAlpha(adapter,player,2);
                if(!player.isPlaying()){
                    player.play();
                }
            }
        });
        playerView.setVideoInfoListener(new VideoPlayerView.VideoInfoListener() {
            @Override
            public void onRenderedFirstFrame(VideoPlayerView player) {
                // The tag can point to a page the pager has already left, so the overlay is hidden
                // only while that page is still current.
                int videoPos = (int) player.getTag(R.id.VideoViewPos);
                if (videoPos == adapter.fragment.vvp_video.getCurrentItem()) {
                    hideVideoOverlay(adapter,videoPos);
                }
            }

            @Override
            public void onPlayError(ExoPlaybackException e, VideoPlayerView player) {
                // Errors reported while the player is playing are ignored.
                if (player.isPlaying()){//若有视频播放，不做任何动作。
                    return;
                }
                int videoPos = (int) player.getTag(R.id.VideoViewPos);
                LogUtil.d("--------onPlayerError----------->" + videoPos + "--->" + adapter.fragment.vvp_video.getCurrentItem());
                // An error on the current page shows that page's error layout. An error on a page
                // the user has scrolled past only releases the player.
                if (videoPos == adapter.fragment.vvp_video.getCurrentItem()) {
                    adapter.onPlayerErrorLayout(player);
                } else {
                    releasePlayer(player);
                }
                e.printStackTrace();
            }

            @Override
            public void onPlayStateChanged(int state, VideoPlayerView player) {
                LogUtil.d("--------onPlayStateChange----------->" + state);
                // Only the play state is handled. If the fragment is paused, playback that starts
                // is paused again. Otherwise the overlay is hidden, and a player that starts
                // playing for a non-current page is released.
                if (state == VideoPlayerView.STATE_PLAY) {
                    int videoPos = (int) player.getTag(R.id.VideoViewPos);
                    if (videoPos == adapter.fragment.vvp_video.getCurrentItem()) {
                        if(adapter.fragment.isOnPause){
                            //fragment 处于暂停状态时不继续播放
                            player.pause();
                        }else
                        hideVideoOverlay(adapter,videoPos);
                    } else {
                        releasePlayer(player);
                    }
                }
            }
        });
        playerView.setOnBufferingViewVisibilityListener(new VideoSimplePlayerView.BufferingVisibilityListener() {
            @Override
            public void onBufferingVisibilityChanged(VideoSimplePlayerView player, boolean isVisible) {
                // Buffering is shown on the current page's lineProgress, not on the page the
                // player is tagged with.
                View itemView = adapter.fragment.vvp_video.findViewWithTag(adapter.fragment.vvp_video.getCurrentItem());
                ViewUtils.setVisibility(itemView.findViewById(R.id.lineProgress),isVisible?View.VISIBLE:View.GONE);
            }
        });
        // These lines reset the first-frame flag, show the cover, hide the play icon and load the
        // cover image of item pos into it. Glide's DATA strategy caches the original fetched bytes
        // on disk.
        playerView.setOnRenderedFirstFrame(false);
        ViewUtils.setVisibility(playerView.getCiv_cover(),View.VISIBLE);
        ViewUtils.setVisibility(playerView.getCiv_play(),View.GONE);
        ImageLoader.with(adapter.fragment).load(adapter.getData().get(pos).cover).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(playerView.getCiv_cover());

        //播放器已有父容器，移除视频重新添加。
        if (playerView.getParent() != null) {
            // A view can have only one parent. Without this removal, adding the player to the new
            // container would throw an IllegalStateException. The player is released first so the
            // previous page's video stops.
            ViewGroup viewGroup = (ViewGroup) playerView.getParent();
            releasePlayer(playerView);
            viewGroup.removeView(playerView);
        }
        // Records which page the player now belongs to. The player callbacks compare this tag with
        // the pager's current item.
        playerView.setTag(R.id.VideoViewPos, pos);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_videoContent.addView(playerView, lp);
    }

    /**
     * Rebuilds the time label from the player's position and duration texts on every call. State 0
     * fades out the caption and action rows only if they are visible, and fades in the label only
     * if it is fully hidden. State 2 restores the rows and hides the label. Any other state,
     * including 1, only refreshes the label text.
     */
    private void updateOverlayAlpha(VerticalViewPagerAdapter adapter, VideoPlayerView player, int state) {
        int videoPos = (int) player.getTag(R.id.VideoViewPos);
        View itemView = adapter.fragment.vvp_video.findViewWithTag(videoPos);
        final View ll_videoTextContent = itemView.findViewById(R.id.ll_videoTextContent);
        final View ll_zanPingLunShare = itemView.findViewById(R.id.ll_zanPingLunShare);
        final RoundTextView tv_Time = itemView.findViewById(R.id.tv_Time);
        tv_Time.setText(Html.fromHtml(String.format(adapter.fragment.getString(R.string.news_commnuityVideo_MoveTime), player.getPositionView().getText().toString(), player.getDurationView().getText().toString())));
        switch (state){
            case 0:
                if (ll_videoTextContent.getAlpha() > 0) {
                    ll_videoTextContent.animate().alpha(0).start();
                }
                if (ll_zanPingLunShare.getAlpha() > 0) {
                    ll_zanPingLunShare.animate().alpha(0).start();
                }
                if (tv_Time.getAlpha() == 0) {
                    tv_Time.animate().alpha(1).start();
                }
                break;
            case 2:
                ll_videoTextContent.animate().alpha(1).start();
                ll_zanPingLunShare.animate().alpha(1).start();
                tv_Time.animate().alpha(0).start();
            default:
                break;
        }
    }
    /**
     * Attaches the player first if no player exists yet. pos must index adapter.data; an empty URL
     * shows the error layout instead of playing. When onPageSelected is true, playback starts
     * without the network check.
     */
    public void loadAndPlay(VerticalViewPagerAdapter adapter,int pos,boolean onPageSelected){
        if(adapter == null){
            return;
        }
        if (ViewUtils.isEmpty(adapter.data)) return;
        if(playerView == null){
            attachPlayer(adapter,pos,adapter.fragment.isSingleActivity());
        }
        String video_url = adapter.data.get(pos).video_url;
        playerView.setPath(video_url);
        // Retags the player so its callbacks treat pos as its page, even when it was attached
        // earlier for another position.
        playerView.setTag(R.id.VideoViewPos,pos);
        final View itemView = adapter.fragment.vvp_video.findViewWithTag(pos);
        final ImageView img_play = itemView.findViewById(R.id.img_play);
        final LinearLayout ll_videoExtra = itemView.findViewById(R.id.ll_videoExtra);
        final TextView rtv_message = itemView.findViewById(R.id.rtv_message);
        final TextView rtv_messageTitle = itemView.findViewById(R.id.rtv_messageTitle);
        final TextView rtv_VideoContinue = itemView.findViewById(R.id.rtv_VideoContinue);
        if (TextUtils.isEmpty(video_url)) {
            adapter.onPlayerErrorLayout(playerView);
            return;
        }

        // Clears the prompt and play icon before deciding. The prompt is faded back in only when a
        // mobile network blocks playback.
        ll_videoExtra.animate().alpha(0).start();
        img_play.animate().alpha(0).start();
        // The network check runs only when the call does not come from a page selection and the
        // fragment flag is not set. For NETWORK_MOBILE and NETWORK_4G it shows the continue prompt and
        // stops instead of playing.
        if(!onPageSelected && !adapter.fragment.isContinuePlayWidthNet){
            int net = NetworkUtils.getNetworkType(adapter.fragment.getActivity());
            if (net == NetworkUtils.NETWORK_4G || net == NetworkUtils.NETWORK_MOBILE) {
                // Shows the same continue prompt as resumeOrWarnNetwork and stops the player, so
                // nothing plays until the user continues.
                img_play.animate().alpha(0).start();
                ll_videoExtra.animate().alpha(1).start();
                rtv_VideoContinue.setText(R.string.news_video_play_continue);
                rtv_messageTitle.setText("");
                ViewUtils.setVisibility(rtv_message, View.VISIBLE);
                rtv_message.setText(R.string.video_net_warning);
                playerView.stop();
                return;
            }else{
                playerView.play(video_url);
            }
        }else{
            playerView.play(video_url);
        }
    }

    /**
     * Pauses or resumes the shared player and sets the play icon to match. While the network
     * prompt is visible (alpha above 0), it only hides the icon and leaves playback unchanged.
     */
    public void togglePlayPause(VerticalViewPagerAdapter adapter,boolean pause,int pos){
        if(adapter == null){
            return;
        }
        if (ViewUtils.isEmpty(adapter.data)) return;
        if(playerView == null){
            attachPlayer(adapter,pos,adapter.fragment.isSingleActivity());
        }
        View itemView = adapter.fragment.vvp_video.findViewWithTag(pos);
        final View img_play = itemView.findViewById(R.id.img_play);
        if (itemView.findViewById(R.id.ll_videoExtra).getAlpha() > 0) {
            img_play.animate().alpha(0).start();
        } else {
            //无提示框时根据 pause 暂停或继续播放
            if (pause) {
                img_play.animate().alpha(1).start();
                playerView.pause();
            } else {
                img_play.animate().alpha(0).start();
                playerView.play();
            }
        }
    }

    /**
     * When canContinue is true, it hides the icon and prompt and resumes playback. Otherwise it
     * shows the mobile-network prompt and stops the player. The icon and prompt views are
     * null-checked, but the page itself must exist.
     */
    public void resumeOrWarnNetwork(VerticalViewPagerAdapter adapter,int pos,boolean canContinue){
        if(adapter == null){
            return;
        }
        if (ViewUtils.isEmpty(adapter.data)) return;
        if(playerView == null){
            attachPlayer(adapter,pos,adapter.fragment.isSingleActivity());
        }
        View itemView = adapter.fragment.vvp_video.findViewWithTag(pos);
        final View img_play = itemView.findViewById(R.id.img_play);
        final View ll_videoExtra = itemView.findViewById(R.id.ll_videoExtra);
        if (canContinue) {
            if(img_play != null) {
                img_play.animate().alpha(0).start();
            }
            if(ll_videoExtra != null) {
                ll_videoExtra.animate().alpha(0).start();
            }
            playerView.play();
        }else{
            final TextView rtv_message = itemView.findViewById(R.id.rtv_message);
            final TextView rtv_messageTitle = itemView.findViewById(R.id.rtv_messageTitle);
            final TextView rtv_VideoContinue = itemView.findViewById(R.id.rtv_VideoContinue);
            if(img_play != null) {
                img_play.animate().alpha(0).start();
            }
            if(ll_videoExtra != null) {
                ll_videoExtra.animate().alpha(1).start();
            }
            rtv_VideoContinue.setText(R.string.news_video_play_continue);
            rtv_messageTitle.setText("");
            ViewUtils.setVisibility(rtv_message, View.VISIBLE);
            rtv_message.setText(R.string.video_net_warning);
            playerView.stop();
        }
    }

    /**
     * Called when a frame is rendered or playback starts on the current page. It removes the
     * thumbnail from layout and fades out the play icon and prompt. The page for videoPos must
     * exist.
     */
    public void hideVideoOverlay(VerticalViewPagerAdapter adapter,int videoPos) {
        View itemView = adapter.fragment.vvp_video.findViewWithTag(videoPos);
        ViewUtils.setVisibility(itemView.findViewById(R.id.img_thumb), View.GONE);
        itemView.findViewById(R.id.img_play).animate().alpha(0).start();
        itemView.findViewById(R.id.ll_videoExtra).animate().alpha(0).start();
    }
    /**
     * Returns quietly if the page is not laid out. Otherwise it shows the page's thumbnail and
     * stops the shared player, whichever page it is attached to.
     */
    public void showThumbAndStop(VerticalViewPagerAdapter adapter, int pos, boolean employViewpagerProgressBarBug){
        View videoIntroduceLayout = adapter.fragment.vvp_video.findViewWithTag(pos);
        if (videoIntroduceLayout == null) {
            return;
        }
        ViewUtils.setVisibility(videoIntroduceLayout.findViewById(R.id.img_thumb), View.VISIBLE);
        if (playerView != null) {
            VideoPagePlayer.getInstance().playerView.stop();
        }
    }
    /**
     * Shows the loading line on the current page. It does nothing if that page is not laid out.
     */
    public void showProgressBar(VerticalViewPagerAdapter adapter){
        View videoIntroduceLayout = adapter.fragment.vvp_video.findViewWithTag(adapter.fragment.vvp_video.getCurrentItem());
        if (videoIntroduceLayout == null) {
            return;
        }
        ViewUtils.setVisibility(videoIntroduceLayout.findViewById(R.id.lineProgress),View.VISIBLE);
    }
    /**
     * With no data, the player is only released and stays in its container. Otherwise the page
     * must exist: its thumbnail is restored, the icon and prompt are hidden, and the player is
     * removed from the page before release. The field keeps the released view so that attachPlayer
     * can reuse it.
     */
    public void detachPlayer(VerticalViewPagerAdapter adapter,int pos,boolean selected){
        VideoPlayerView player;
        if(playerView != null && ViewUtils.isEmpty(adapter.data)){
            player = playerView;
        }else {
            if(playerView == null){
                return;
            }
            if (ViewUtils.isEmpty(adapter.data)) return;
            View videoIntroduceLayout = adapter.fragment.vvp_video.findViewWithTag(pos);
            if (videoIntroduceLayout == null) {
                return;
            }
            ViewUtils.setVisibility(videoIntroduceLayout.findViewById(R.id.img_thumb), View.VISIBLE);
            videoIntroduceLayout.findViewById(R.id.img_play).animate().alpha(0).start();
            videoIntroduceLayout.findViewById(R.id.ll_videoExtra).animate().alpha(0).start();
            ((FrameLayout) videoIntroduceLayout.findViewById(R.id.fl_videoContent)).removeView(playerView);
            player = playerView;
        }
        releasePlayer(player);
    }
    /**
     * Forgets the player when its screen goes away, so the next screen inflates its own and no
     * dead activity is kept.
     */
    public void clearPlayer() {
        // Must be called when the screen goes away, because the retained view holds its activity's
        // context.
        playerView = null;
    }
    /**
     * The parameter shadows the field, so any player can be passed in. A null player is ignored.
     * The path is cleared before release; loadAndPlay sets a new path before it plays again.
     */
    public void releasePlayer(VideoPlayerView playerView){
        if (playerView == null) {
            return;
        }
        playerView.setPath(null);
        playerView.release();
    }
}
