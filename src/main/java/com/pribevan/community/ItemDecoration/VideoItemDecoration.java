/*
 * Spaces single-span items of a two-column GridLayoutManager grid; other items and other layout
 * managers get no offset.
 */
package com.pribevan.community.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 两列视频网格的间距：外边与中缝等宽
 */
public class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VideoItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() != 1) {
            return;
        }
        boolean left = params.getSpanIndex() == 0;
        // With space 20, the left column gets 20 left and 10 right and the right column 10 left
        // and 20 right, so the seam is 20 like the edges; an odd space such as 15 gives a seam of
        // 14.
        outRect.set(left ? space : space / 2, space, left ? space / 2 : space, 0);
    }
}
