/*
 * Binds each reported-news item to a list row. It reuses the hot-item row layout and shows only
 * the content and status strings, so id and postTime are never displayed.
 */
package com.pribevan.xsb_mine.adapter;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.MineBrokeNewsBean;

/**
 * 我的爆料
 */
public class MineBrokeNewsAdapter extends BaseRecyclerAdapter<MineBrokeNewsBean, BaseRecycleViewHolder> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.xsb_mine_item_hot;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, MineBrokeNewsBean item, int position) {
        holder.setText(R.id.tv_title, item.content);
        holder.setText(R.id.tv_status, item.status);
    }
}
