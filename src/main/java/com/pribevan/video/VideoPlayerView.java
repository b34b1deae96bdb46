/*
 * Plays one address at a time through an Android MediaPlayer drawn on the inherited surface, with
 * a PlayerControlView overlay on top. play(url) builds a new player, passes the address through
 * VideoCacheManager and prepares it asynchronously; the prepared callback starts playback only if
 * playWhenReady is still true, so a pause() during loading wins. The surface callback and
 * play(url) share surfaceHolder, so whichever runs second attaches the display. While playing, a
 * self-reposting runnable pushes progress to the overlay, and releasePlayer() is the teardown used
 * by stop, release, errors, new addresses and window detachment.
 */
package com.pribevan.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.io.IOException;

/**
 * 视频播放器，通过 {@link MediaPlayer} 播放；已缓存完的视频从 {@link VideoCacheManager} 的缓存播放
 */
public class VideoPlayerView extends VideoSimplePlayerView {
    /**
     * State codes sent to onPlayStateChanged: 1 from start(), 2 from pause() on a playing video, 3
     * from the completion callback.
     */
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_END = 3;
    /**
     * Delay in milliseconds between progress pushes while the video plays.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * 播放状态回调，按需重写
     */
    public interface VideoInfoListener {
        default void onVideoPrepared(VideoPlayerView player) {
        }

        default void onRenderedFirstFrame(VideoPlayerView player) {
        }

        default void onPlayStateChanged(int playbackState, VideoPlayerView player) {
        }

        /**
         * Receives the error text wrapped in an ExoPlaybackException; by then the player is
         * already released and getPlayer() returns null.
         */
        default void onPlayError(ExoPlaybackException exception, VideoPlayerView player) {
        }
    }

    /**
     * Overlay that receives position and duration updates and holds the bottom progress, position
     * and duration views.
     */
    private final PlayerControlView playerControlView;
    private MediaPlayer player;
    private String path;
    /**
     * Address the live player was built for. play(url) compares against it to resume instead of
     * rebuilding, and release clears it, while path survives so play() can restart.
     */
    private String playingUrl;
    /**
     * True only from onPrepared until the next release; start, pause, seek and position reads are
     * guarded by it.
     */
    private boolean prepared;
    /**
     * Wish to play once prepared: play(url) and play() set it, pause() clears it, onPrepared reads
     * it.
     */
    private boolean playWhenReady;
    private boolean loop;
    /**
     * Latch so the cover hides and onRenderedFirstFrame fires once; releasePlayer does not reset
     * it, only setOnRenderedFirstFrame(false) does.
     */
    private boolean renderedFirstFrame;
    private boolean releaseWhenDetached = true;
    /**
     * Current surface, or null between surfaceDestroyed and surfaceCreated; kept so a player
     * created later can attach to it.
     */
    private SurfaceHolder surfaceHolder;
    private VideoInfoListener videoInfoListener;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts only while the player reports playing, so pause or completion ends the chain
            // until start() posts it again.
            if (player != null && prepared) {
                playerControlView.update(player.getCurrentPosition(), player.getDuration());
                if (player.isPlaying()) {
                    postDelayed(this, PROGRESS_INTERVAL);
                }
            }
        }
    };

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after the superclass children, so the overlay is drawn above the surface, cover,
        // play icon and spinner.
        playerControlView = new PlayerControlView(context, this);
        addView(playerControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is kept; surfaceCreated reattaches it to the new surface.
                surfaceHolder = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    public void setLoop(boolean loop) {
        // Stored so a player built later picks it up in play(url), and applied at once to a live
        // player.
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public void setNeverShowControl(boolean never) {
        playerControlView.setControlVisible(!never);
    }

    public View getExo_bottom_progress() {
        return playerControlView.getBottomProgress();
    }

    public PlayerControlView getPlayerControlView() {
        return playerControlView;
    }

    /**
     * @param release 离开窗口时是否释放播放器（在页面间移动的播放器传 false）
     */
    public void isDetachedFromWindow(boolean release) {
        // Read in onDetachedFromWindow; false keeps the player alive across detach and reattach.
        this.releaseWhenDetached = release;
    }

    public void setOnTimeBarUpdateProgressListener(PlayerControlView.TimeBarListener listener) {
        playerControlView.setTimeBarListener(listener);
    }

    /**
     * 重置首帧状态，false 时下一次出画面会隐藏封面并回调 onRenderedFirstFrame
     */
    public void setOnRenderedFirstFrame(boolean rendered) {
        this.renderedFirstFrame = rendered;
    }

    public TextView getPositionView() {
        return playerControlView.getPositionView();
    }

    public TextView getDurationView() {
        return playerControlView.getDurationView();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 设置 play() 要播放的地址
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 播放地址；同一地址已有播放器时继续播放
     */
    public void play(String url) {
        // Null or empty addresses change neither the player nor path.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        path = url;
        // Same address with a live player resumes: while it is still loading this only sets
        // playWhenReady, once prepared it calls start().
        if (player != null && url.equals(playingUrl)) {
            play();
            return;
        }
        // Any other address tears the old player down first, so one MediaPlayer exists at a time.
        releasePlayer();
        playingUrl = url;
        playWhenReady = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                setBuffering(false);
                playerControlView.update(0, mp.getDuration());
                if (videoInfoListener != null) {
                    videoInfoListener.onVideoPrepared(VideoPlayerView.this);
                }
                // If pause() ran during preparation, the video stays paused at its start.
                if (playWhenReady) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progressUpdater);
                notifyState(STATE_END);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError("MediaPlayer error " + what + ", " + extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBuffering(false);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    onFirstFrame();
                }
                return false;
            }
        });
        try {
            // The source handed to MediaPlayer is what getPlayUrl returns for url; playingUrl
            // keeps the caller's address for the comparison above.
            player.setDataSource(VideoCacheManager.getInstance().getPlayUrl(getContext(), url));
            player.setLooping(loop);
            // Without a surface yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // Spinner stays until onPrepared or a release hides it.
            setBuffering(true);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the new player and reports through the listener like a
            // playback error.
            onPlayError(e.toString());
        }
    }

    /**
     * true 播放，false 暂停
     */
    public void play(boolean playWhenReady) {
        if (playWhenReady) {
            play();
        } else {
            pause();
        }
    }

    /**
     * 继续播放；播放器已停止或释放时从 setPath 的地址重新开始
     */
    public void play() {
        // After stop, release or an error player is null, so this rebuilds from path; an empty
        // path does nothing.
        if (player == null) {
            play(path);
        } else if (prepared) {
            start();
        } else {
            // Still preparing: onPrepared starts playback.
            playWhenReady = true;
        }
    }

    public void pause() {
        playWhenReady = false;
        // STATE_PAUSE is reported only when the player was actually playing, but the pending start
        // is cancelled either way.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            removeCallbacks(progressUpdater);
            notifyState(STATE_PAUSE);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null && prepared) {
            // Narrowed to the int milliseconds MediaPlayer.seekTo takes.
            player.seekTo((int) position);
        }
    }

    /**
     * 停止并释放播放器，setPath 的地址保留，play() 可重新开始
     */
    public void stop() {
        // Same as release(): the player is released and path is kept.
        releasePlayer();
    }

    public void release() {
        releasePlayer();
    }

    /**
     * Callers guarantee player is non-null and prepared.
     */
    private void start() {
        player.start();
        getCiv_play().setVisibility(GONE);
        notifyState(STATE_PLAY);
        // Removing before posting keeps a single progress chain even if start() runs while already
        // playing.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    private void onFirstFrame() {
        if (renderedFirstFrame) {
            return;
        }
        renderedFirstFrame = true;
        getCiv_cover().setVisibility(GONE);
        if (videoInfoListener != null) {
            videoInfoListener.onRenderedFirstFrame(this);
        }
    }

    /**
     * 出错后释放播放器，play() 会从头重新加载
     */
    private void onPlayError(String message) {
        // Release comes first so the listener sees no player and a later play() reloads from path.
        releasePlayer();
        if (videoInfoListener != null) {
            videoInfoListener.onPlayError(new ExoPlaybackException(message), this);
        }
    }

    private void notifyState(int state) {
        if (videoInfoListener != null) {
            videoInfoListener.onPlayStateChanged(state, this);
        }
    }

    private void releasePlayer() {
        // Clearing playingUrl and prepared makes the next play(url) with the same address build a
        // fresh player.
        removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        playingUrl = null;
        prepared = false;
        setBuffering(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // With release off, the player keeps running while detached.
        if (releaseWhenDetached) {
            releasePlayer();
        }
        super.onDetachedFromWindow();
    }
}
