/*
 * ScrollView that, once bindViews has supplied the header views, turns an extra pull at the top
 * into a stretch. While the view is scrolled to the top, move events measure how far the finger
 * has gone below the point where the pull began; up or cancel resets both the background and the
 * content. Without bindViews it behaves as a plain ScrollView.
 */
package com.pribevan.xsb_mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 在顶部继续下拉时放大头部背景，松手后复原
 */
public class ScrollDragView extends ScrollView {
    private View header;
    private View headerBg;
    private View headerContent;
    private float downY = -1;

    public ScrollDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews(View header, View headerBackground, View headerContent) {
        this.header = header;
        this.headerBg = headerBackground;
        this.headerContent = headerContent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // downY is -1 between gestures, and the first move at the top records
                        // where the pull began.
                        if (downY < 0) {
                            downY = ev.getY();
                        }
                        // The distance is halved as resistance: a 120 px finger move gives a pull
                        // of 60, and returning true consumes the event instead of scrolling.
                        float pull = Math.max(0, (ev.getY() - downY) / 2);
                        if (pull > 0) {
                            drag(pull);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    drag(0);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void drag(float pull) {
        // Scale grows with pull divided by header height; for example, a pull of 60 on a 300 px
        // header gives 1.2. Math.max(1, …) avoids dividing by zero before layout, pivot 0 keeps
        // the top edge in place, and the content moves half the pull.
        float scale = 1 + pull / Math.max(1, header.getHeight());
        headerBg.setPivotY(0);
        headerBg.setScaleX(scale);
        headerBg.setScaleY(scale);
        headerContent.setTranslationY(pull / 2);
    }
}
