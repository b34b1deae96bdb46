/*
 * Auto-advances a ViewPager every four seconds once startLoop is called, using a runnable that
 * moves one page forward and reposts itself. A page-change listener keeps currentPos on the shown
 * page, a touch pauses the timer from down until up or cancel, and window attach and detach
 * restart or stop it.
 */
package com.pribevan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持自动轮播的 ViewPager：按住或离开窗口时暂停
 */
public class MyViewPager extends ViewPager {
    private static final long LOOP_INTERVAL = 4000;
    /**
     * Last selected page; setCurrentPos can set it before any selection fires.
     */
    private int currentPos;
    private boolean looping;
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages no move is made, but the task still reposts and resumes
            // advancing once pages exist.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(currentPos + 1, true);
            }
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPos = position;
            }
        });
    }

    public void setCurrentPos(int pos) {
        this.currentPos = pos;
    }

    public void startLoop() {
        looping = true;
        // Removing first keeps one pending task, so repeated calls restart the wait instead of
        // stacking.
        removeCallbacks(loopTask);
        postDelayed(loopTask, LOOP_INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (looping) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(loopTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting restarts the full interval, e.g. the next advance comes four seconds
                // after release however long the drag lasted.
                startLoop();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // looping stays true, so onAttachedToWindow resumes the loop.
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
