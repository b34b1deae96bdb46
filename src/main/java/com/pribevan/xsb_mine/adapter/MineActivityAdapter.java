/*
 * Lists the user's activities with a title and a delete button per row; the button reports the
 * row's bean and position to the listener.
 */
package com.pribevan.xsb_mine.adapter;

import android.content.Context;
import android.view.View;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * 我的活动：每行可删除
 */
public class MineActivityAdapter extends BaseRecyclerAdapter<NewsBean, BaseRecycleViewHolder> {

    public interface OnActivityClickListener {
        void onDeleteClicked(NewsBean bean, int position);

        void onItemClicked(NewsBean bean, int position);
    }

    private final OnActivityClickListener listener;

    public MineActivityAdapter(Context context, OnActivityClickListener listener) {
        // The context argument is not kept.
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.xsb_mine_item_activity;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, final NewsBean item, final int position) {
        // An empty doc_title is still used; only a null one falls back to list_title.
        holder.setText(R.id.tv_title, item.doc_title == null ? item.list_title : item.doc_title);
        // Only delete taps reach the listener here; this adapter never calls onItemClicked.
        holder.itemView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClicked(item, position);
            }
        });
    }
}
