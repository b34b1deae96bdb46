package com.pribevan.mvp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.share.DisplayUtil;

/**
 * Swipe back: the screen's layout is the sliding content over a transparent left pane. Dragging
 * from the left edge slides it away; opening the pane fully reports onPanelOpened, whose host
 * finishes the screen.
 */
public class MySlidingPaneLayout extends SlidingPaneLayout implements SlidingPaneLayout.PanelSlideListener {

    public interface OnSwipeBackListener {
        void onPanelOpened(View panel);

        void onPanelSlide(View panel, float slideOffset);

        void tryCaptureViewListener(View view);
    }

    private OnSwipeBackListener listener;
    private final int edgeSize;
    private boolean dragging;

    public MySlidingPaneLayout(Context context) {
        super(context);
        edgeSize = DisplayUtil.dpToPx(context, 30);
        setSliderFadeColor(Color.TRANSPARENT);
        setPanelSlideListener(this);
        View leftPane = new View(context);
        leftPane.setBackgroundColor(Color.TRANSPARENT);
        addView(leftPane, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static MySlidingPaneLayout getMySlidingPaneLayout(Activity activity) {
        return new MySlidingPaneLayout(activity);
    }

    public MySlidingPaneLayout setListener(OnSwipeBackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Inflates the layout as the sliding content, filling this view; flag is not used.
     */
    public MySlidingPaneLayout addView(int layoutResId, boolean flag) {
        View content = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        if (content.getBackground() == null) {
            content.setBackgroundColor(Color.WHITE);
        }
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a drag that starts at the left edge moves the screen.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = ev.getX() <= edgeSize;
            if (dragging && listener != null) {
                listener.tryCaptureViewListener(this);
            }
        }
        return dragging && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (listener != null) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        if (listener != null) {
            listener.onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
