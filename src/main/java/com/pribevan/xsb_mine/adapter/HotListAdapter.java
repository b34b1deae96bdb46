/*
 * Shows each hot push notice as its title, in a row of the layout passed to the constructor, which
 * must contain tv_title.
 */
package com.pribevan.xsb_mine.adapter;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.PushNotifiesBean;

/**
 * 热门推送
 */
public class HotListAdapter extends BaseRecyclerAdapter<PushNotifiesBean, BaseRecycleViewHolder> {
    private final int layoutRes;

    public HotListAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutRes;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, PushNotifiesBean item, int position) {
        holder.setText(R.id.tv_title, item.title);
    }
}
