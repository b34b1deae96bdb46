/*
 * Shows the flat list that ServicePresenter.handleServiceList builds: title beans get the title
 * layout and every other bean gets the service layout. setData redraws the whole list at once.
 * onBindViewHolder lets the base class bind first, then removes click handling from title rows.
 */
package com.pribevan.xsb_service.adapter;

import android.widget.ImageView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.utils.ImageUtils;

import java.util.List;

/**
 * 服务列表：分类标题行（占满一行）和服务格子（图标与名称）
 */
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceBean, BaseRecycleViewHolder> {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SERVICE = 0;

    @Override
    public void setData(List<ServiceBean> list) {
        super.setData(list);
        // Redraws every row, since a new flat list can change both the types and the count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).is_title ? TYPE_TITLE : TYPE_SERVICE;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == TYPE_TITLE ? R.layout.service_item_title : R.layout.service_item_service;
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after super, so any click listener the base class attached is taken off title
        // rows.
        if (holder.getItemViewType() == TYPE_TITLE) {
            // 标题行不可点击
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, ServiceBean item, int position) {
        holder.setText(R.id.tv_service_name, item.name);
        ImageView icon = holder.itemView.findViewById(R.id.iv_service_icon);
        // Title rows also reach setViewData; this check skips the image load when the inflated
        // layout has no iv_service_icon.
        if (icon != null) {
            ImageUtils.loadImage(icon.getContext(), item.pic_url, icon);
        }
    }
}
