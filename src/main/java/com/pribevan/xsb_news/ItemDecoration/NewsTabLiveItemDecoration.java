package com.pribevan.xsb_news.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.pribevan.share.DisplayUtil;
import com.pribevan.xsb_news.R;

/**
 * Draws a title strip above the first item of each group, plus a strip pinned at the top of the
 * list that the next group's strip pushes up.
 */
public class NewsTabLiveItemDecoration extends RecyclerView.ItemDecoration {
    private int width;
    private Paint paint;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int itemDecorationHeight;//悬停栏高度
    private float itemDecorationPadding;//悬停栏左边间隙
    private Rect text_rect = new Rect();
    private GroupTitleProvider callback;

    public NewsTabLiveItemDecoration(Context context, GroupTitleProvider groupTitleProvider) {
        super();
        width = context.getResources().getDisplayMetrics().widthPixels;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(context.getResources().getColor(R.color.color_img_bg_line));
        itemDecorationHeight = DisplayUtil.dpToPx(context, 30.0F);
        itemDecorationPadding = DisplayUtil.dpToPx(context, 10.0F);
        callback = groupTitleProvider;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(DisplayUtil.dpToPx(context, 25.0F));
        fontMetrics = new Paint.FontMetrics();
        // Metrics are read once. Every baseline is placed at the strip bottom minus descent, so
        // descenders end on the strip's lower edge.
        textPaint.getFontMetrics(fontMetrics);
    }

    /**
     * 绘制开始 绘制背景 item背后
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            // The strip fills the gap that getItemOffsets reserves above the child. With a child
            // top of 300px and a 90px strip, it covers 210 to 300.
            int top = view.getTop() - itemDecorationHeight;
            int bottom = top + itemDecorationHeight;
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) continue;
            String title = callback.getGroupTitle(position);
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            textPaint.getTextBounds(title, 0, title.length(), text_rect);
            // Only the first item of a group gets a strip; later items in the group share it.
            if (isFirstInGroup(position)) {
                // 绘制background
                c.drawRect(0, top, width, bottom, paint);
                // 绘制文本
                c.drawText(title, itemDecorationPadding,
                        bottom - fontMetrics.descent, textPaint);
            }
        }
    }

    /**
     * 绘制结束 绘制itemDecoration 悬停在item上
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The first attached child decides which title is pinned.
        View child = parent.getChildAt(0);
        // An empty list has no child to pin a title to.
        if (child == null) return;
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) return;
        String title = callback.getGroupTitle(position);
        // 悬停的 position 确定
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // 是否存在悬停 view  , 标题悬停时，最上面的一个 item bottom离自身顶端小于悬停高度时，绘制悬停栏，否则悬停栏下面的item绘制在悬停栏上面。
        boolean pushedUp = false;
        // 如果下一个 item 从悬停 view 的中间划过
        if (child.getBottom() <= itemDecorationHeight) {
            // The provider may be asked for position + 1 here, which can be one past the last
            // item.
            if (isFirstInGroup(position + 1)) {
                // 移动 悬停 view
                pushedUp = true;
                c.drawRect(0, 0, width, child.getBottom(), paint);
                c.drawText(title, itemDecorationPadding,
                        child.getBottom() - fontMetrics.descent, textPaint);
            }
        }
        // 悬停
        if (!pushedUp) {
            // In every other case the strip stays pinned at full height.
            c.drawRect(0, 0, width, itemDecorationHeight, paint);
            c.drawText(title, itemDecorationPadding,
                    itemDecorationHeight - fontMetrics.descent, textPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        // This must use the same grouping test as the drawing code, or strips would overlap items
        // or leave empty gaps.
        if (isFirstInGroup(position)) {
            // 不是普通的 item 是标题栏
            outRect.top = itemDecorationHeight;
        }
    }

    /**
     * 通过 position 拿到该 position 的 title 那么剩下的就是如果通过 position 拿到 title
     * 拿 title 的逻辑当然根据数据结构不同的逻辑就不一样。所以这里就交给实现类来实现了
     */
    public interface GroupTitleProvider {
        /**
         * 通过 position 获取组信息
         */
        public String getGroupTitle(int position);
    }

    /**
     * 在 pos 下 title 是否和他上面的 title 是一样的
     * 用来确定是否绘制 标题栏
     */
    private boolean isFirstInGroup(int position) {
        // Position 0 always opens a group.
        if (position == 0) {/*代表第一个 item 一定是 标题栏了*/
            return true;
        } else {
            // Groups are runs of equal adjacent titles, so the same title after a different one
            // opens a new group. A null title counts as a title of its own.
            String prevTitle = callback.getGroupTitle(position - 1);
            String title = callback.getGroupTitle(position);
            /*不一致的话就意味着，这个位置是要绘制新标题的*/
            return !TextUtils.equals(prevTitle, title);
        }
    }
}
