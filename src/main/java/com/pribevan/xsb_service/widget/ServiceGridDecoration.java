/*
 * Draws thin separators for service cells in a RecyclerView. getItemOffsets reserves size pixels
 * at the right and bottom of each non-title item, and onDraw paints those strips in the line
 * color. isService decides both, so title rows get neither space nor lines.
 */
package com.pribevan.xsb_service.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.adapter.ServiceAdapter;

/**
 * 三列服务格子的分隔线：每个服务格子右边和下边一条细线，标题行不画
 */
public class ServiceGridDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    public ServiceGridDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.color_img_bg_line));
        // Integer division by the xhigh density of 320: 480 dpi gives 1, 640 gives 2, and anything
        // below 320 is raised to 1.
        size = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_XHIGH);
    }

    private boolean isService(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // NO_POSITION, for example for a child being removed, counts as not a service cell.
        return position != RecyclerView.NO_POSITION && parent.getAdapter().getItemViewType(position) != ServiceAdapter.TYPE_TITLE;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isService(view, parent)) {
            outRect.set(0, 0, size, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isService(child, parent)) {
                // The right strip runs down to bottom plus size, so it also fills the corner under
                // the cell.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
