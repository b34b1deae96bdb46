/*
 * Shows each notice's title and content from its account_notice_dto and passes long presses to the
 * listener given at construction. The caller may then remove the row with removeItem.
 */
package com.pribevan.xsb_mine.adapter;

import android.view.View;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.MessageWrapper;

/**
 * 通知；长按询问是否删除
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageWrapper, BaseRecycleViewHolder> {

    public interface MessageAdapterListener {
        void onLongClick(MessageWrapper data, int position);
    }

    private final int layoutRes;
    private final MessageAdapterListener listener;

    public MessageAdapter(int layoutRes, MessageAdapterListener listener) {
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutRes;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, final MessageWrapper item, final int position) {
        // A wrapper without account_notice_dto passes null for both texts.
        holder.setText(R.id.tv_title, item.account_notice_dto == null ? null : item.account_notice_dto.title);
        holder.setText(R.id.tv_content, item.account_notice_dto == null ? null : item.account_notice_dto.content);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener must be non-null, since it is called here without a check.
                listener.onLongClick(item, position);
                return true;
            }
        });
    }

    public void removeItem(MessageWrapper item, int position) {
        // Removes by equality rather than by position, so a stale position cannot remove the wrong
        // row; nothing changes if the item is already gone.
        if (getData().remove(item)) {
            notifyDataSetChanged();
        }
    }
}
