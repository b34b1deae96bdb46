/*
 * Reports the vertical scroll offset as the real pixel distance from the list's top, using item
 * heights remembered from the rows that have been attached.
 */
package com.pribevan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 行高不一时也能给出真实纵向滚动距离的 LinearLayoutManager
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    private final SparseIntArray heights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context ctx, int orientation) {
        super(ctx, orientation, false);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        // Heights are cached by position; a row never attached counts as 0, so the offset can fall
        // short until that row has been shown.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
        View first = getChildAt(0);
        int firstPos = getPosition(first);
        int offset = -first.getTop();
        for (int i = 0; i < firstPos; i++) {
            // Example: rows 0 and 1 at 120 and 80px, first visible row 2 with top -30, gives 30 +
            // 120 + 80 = 230.
            offset += heights.get(i, 0);
        }
        return offset;
    }
}
