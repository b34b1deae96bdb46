/*
 * Overlays a video player with a position/duration readout at the bottom right and a full-width
 * SeekBar along the bottom, all in milliseconds. update feeds in playback progress; while the user
 * drags, the scrubbing flag keeps those updates from moving the bar and the position text, the
 * drag itself updates the text and reports to the TimeBarListener, and on release the player seeks
 * to the bar's value. The moved flag tells onScrubStop whether the drag changed the progress or
 * was only a touch.
 */
package com.pribevan.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribevan.share.DisplayUtil;

import java.util.Locale;

/**
 * 播放控制：当前位置与总时长，底部可拖动的进度条
 */
public class PlayerControlView extends FrameLayout {

    public interface TimeBarListener {
        void onScrubStart(VideoPlayerView player, long position);

        void onScrubMove(VideoPlayerView player, long position);

        void onScrubStop(VideoPlayerView player, long position, boolean isMove);
    }

    private final VideoPlayerView player;
    private final LinearLayout controlBar;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar bottomProgress;
    private TimeBarListener timeBarListener;
    private boolean scrubbing;
    private boolean moved;

    public PlayerControlView(Context context, VideoPlayerView player) {
        super(context);
        this.player = player;
        controlBar = new LinearLayout(context);
        positionView = createTimeView(context);
        durationView = createTimeView(context);
        controlBar.addView(positionView);
        controlBar.addView(durationView);
        // The 12dp bottom margin keeps the times above the progress bar, which sits on the same
        // bottom edge.
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        barParams.bottomMargin = DisplayUtil.dpToPx(getContext(), 12);
        addView(controlBar, barParams);
        bottomProgress = new SeekBar(context);
        bottomProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves inside a touch count; setProgress calls from update arrive with
                // fromUser false and are ignored here.
                if (fromUser && scrubbing) {
                    moved = true;
                    positionView.setText(formatTime(progress));
                    if (timeBarListener != null) {
                        timeBarListener.onScrubMove(PlayerControlView.this.player, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                scrubbing = true;
                // Reset per gesture, so a touch that never moves reports isMove false.
                moved = false;
                if (timeBarListener != null) {
                    timeBarListener.onScrubStart(PlayerControlView.this.player, seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scrubbing = false;
                // scrubbing is cleared before the seek, so the next update may move the bar again;
                // the listener hears of the stop after the seek.
                PlayerControlView.this.player.seekTo(seekBar.getProgress());
                if (timeBarListener != null) {
                    timeBarListener.onScrubStop(PlayerControlView.this.player, seekBar.getProgress(), moved);
                }
            }
        });
        addView(bottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView createTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // Padding is 8 raw pixels, not dp.
        view.setPadding(8, 0, 8, 0);
        view.setText(formatTime(0));
        return view;
    }

    static String formatTime(long millis) {
        // Truncates to whole seconds and never adds hours: 125900 ms gives 02:05, and 3725000 ms
        // gives 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 底部进度条是否可拖动
     */
    public void setBottomProgressEnable(boolean enable) {
        bottomProgress.setEnabled(enable);
    }

    public void setBottomProgressHeight(int height) {
        // The cast holds because the bar was added with this FrameLayout's LayoutParams.
        LayoutParams params = (LayoutParams) bottomProgress.getLayoutParams();
        params.height = height;
        bottomProgress.setLayoutParams(params);
    }

    void setTimeBarListener(TimeBarListener listener) {
        this.timeBarListener = listener;
    }

    void setControlVisible(boolean visible) {
        controlBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 刷新进度，拖动中不改变位置
     */
    void update(long position, long duration) {
        // Max and progress are both milliseconds cast to int, so the bar and the times share one
        // scale.
        bottomProgress.setMax((int) duration);
        durationView.setText(formatTime(duration));
        if (!scrubbing) {
            bottomProgress.setProgress((int) position);
            positionView.setText(formatTime(position));
        }
    }

    SeekBar getBottomProgress() {
        return bottomProgress;
    }

    TextView getPositionView() {
        return positionView;
    }

    TextView getDurationView() {
        return durationView;
    }
}
