/*
 * Shows a two-column grid of community videos, each row with the video's title and its cover
 * loaded through GlideAppUtils; the cover height is fixed once per holder from the screen width.
 */
package com.pribevan.community.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;
import com.pribevan.xsb_news_common.utils.GlideAppUtils;

/**
 * 两列视频网格：封面和标题，格子宽度由屏宽和间距算出，高宽比 4:3
 */
public class CommunityVideoGridAdapter extends BaseRecyclerAdapter<CommunityVideoBean, BaseRecycleViewHolder> {
    private final int layoutId;
    private final int space;

    public CommunityVideoGridAdapter(int layoutId, int space) {
        this.layoutId = layoutId;
        this.space = space;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Screen width minus three gaps (both edges and the middle seam), split over two columns:
        // with a 1080-pixel screen and space 30, width is 495 and the cover height 495 * 4 / 3 =
        // 660.
        int width = (parent.getResources().getDisplayMetrics().widthPixels - space * 3) / 2;
        // The row layout must contain img_cover and tv_title, or these lookups return null and the
        // next call throws.
        View cover = holder.itemView.findViewById(R.id.img_cover);
        cover.getLayoutParams().height = width * 4 / 3;
        return holder;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, CommunityVideoBean item, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.thread_title);
        GlideAppUtils.disPlay(holder.itemView.getContext(), item.cover, holder.itemView.findViewById(R.id.img_cover));
    }
}
