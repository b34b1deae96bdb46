/*
 * Builds the picture layer of the player as a FrameLayout stacking four children in add order: a
 * full-size SurfaceView, a full-size center-cropped cover, a centered play icon and a centered
 * spinner, the last three hidden at first. Subclasses render into surfaceView and toggle the
 * spinner through setBuffering, which reports only real changes to an optional listener.
 */
package com.pribevan.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 播放器的画面部分：视频画面、封面、播放图标和缓冲提示
 */
public class VideoSimplePlayerView extends FrameLayout {

    public interface BufferingVisibilityListener {
        void onBufferingVisibilityChanged(VideoSimplePlayerView player, boolean isVisible);
    }

    /**
     * Protected so subclasses can add a SurfaceHolder callback to it.
     */
    protected final SurfaceView surfaceView;
    private final ImageView civ_cover;
    private final ImageView civ_play;
    private final ProgressBar bufferingView;
    private BufferingVisibilityListener bufferingVisibilityListener;

    public VideoSimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        civ_cover = new ImageView(context);
        civ_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until a caller shows it; VideoPlayerView hides it again at the first rendered
        // frame.
        civ_cover.setVisibility(GONE);
        addView(civ_cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        civ_play = new ImageView(context);
        civ_play.setImageResource(android.R.drawable.ic_media_play);
        civ_play.setVisibility(GONE);
        addView(civ_play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bufferingView = new ProgressBar(context);
        bufferingView.setVisibility(GONE);
        addView(bufferingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnBufferingViewVisibilityListener(BufferingVisibilityListener listener) {
        this.bufferingVisibilityListener = listener;
    }

    public View getBufferingView() {
        return bufferingView;
    }

    public ImageView getCiv_cover() {
        return civ_cover;
    }

    public View getCiv_play() {
        return civ_play;
    }

    /**
     * 显示或隐藏缓冲提示，变化时通知监听
     */
    protected void setBuffering(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        // Repeated calls with the same value stop here, so the listener sees only transitions;
        // setBuffering(false) while hidden is silent.
        if (bufferingView.getVisibility() == visibility) {
            return;
        }
        bufferingView.setVisibility(visibility);
        if (bufferingVisibilityListener != null) {
            bufferingVisibilityListener.onBufferingVisibilityChanged(this, visible);
        }
    }
}
