/*
 * Shows each associated message as one line, using content as the title text.
 */
package com.pribevan.xsb_mine.adapter;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.AssociateBean;

/**
 * 关联消息
 */
public class AssociateListAdapter extends BaseRecyclerAdapter<AssociateBean, BaseRecycleViewHolder> {

    @Override
    protected int getItemLayoutId(int viewType) {
        // Shares the hot-list row layout, so that layout must contain tv_title.
        return R.layout.xsb_mine_item_hot;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, AssociateBean item, int position) {
        holder.setText(R.id.tv_title, item.content);
    }
}
