/*
 * Lets the user drag the first child downward with ViewDragHelper; on release the listener decides
 * whether the child settles back to the top. onInterceptTouchEvent gives a gesture to the helper
 * only while the finger moves down and the view set by setViewGroup cannot scroll further up, so
 * an inner list scrolls normally until it reaches its top. computeScroll drives the settle
 * animation frame by frame.
 */
package com.pribevan.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可向下拖动关闭的容器：拖动第一个子视图，内部列表还能向上滚动时由列表处理
 */
public class ViewDragHelperView extends FrameLayout {

    public interface OnDragListener {
        /**
         * @return true 消耗事件（内容回弹）；false 表示宿主已关闭
         */
        boolean onViewReleased(View view, float xVel, float yVel);
    }

    private final ViewDragHelper dragHelper;
    private OnDragListener dragListener;
    private ViewGroup viewGroup;
    private float downY;

    public ViewDragHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the first child can be captured.
                return child == getChildAt(0);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The top is never below 0, so the child moves down but never above its start.
                return Math.max(0, top);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A nonzero vertical range lets the helper capture vertical drags that start over
                // clickable children.
                return getHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With no listener, or one returning true, the child animates back to 0,0; false
                // leaves it where it was released.
                if (dragListener == null || dragListener.onViewReleased(releasedChild, xvel, yvel)) {
                    dragHelper.settleCapturedViewAt(0, 0);
                    invalidate();
                }
            }
        });
    }

    public ViewDragHelperView setDragListener(OnDragListener l) {
        this.dragListener = l;
        return this;
    }

    public void setViewGroup(ViewGroup content) {
        this.viewGroup = content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The press position lets later moves tell the drag direction.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (ev.getY() < downY || (viewGroup != null && viewGroup.canScrollVertically(-1)))) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes every event so the helper sees the whole gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Invalidates until the settle finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }
}
