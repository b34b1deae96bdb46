/*
 * Gives every item the same gap in pixels to its right and below it.
 */
package com.pribevan.xsb_news.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 专题栏目标签之间的间距
 */
public class NewsTopicGroupItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public NewsTopicGroupItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, space);
    }
}
