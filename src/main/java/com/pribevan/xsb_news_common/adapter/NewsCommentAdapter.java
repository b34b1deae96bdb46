/*
 * Binds comments into rows whose layout the caller picks at construction. Each row is a
 * NewsCommentHeaderViewHolder, which fills itself from its comment and wires its like tap and its
 * long press to the shared listener. Set the listener before rows bind, because a row keeps
 * whatever listener it got at its last bind.
 */
package com.pribevan.xsb_news_common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

/**
 * 评论列表
 */
public class NewsCommentAdapter extends BaseRecyclerAdapter<NewsCommentBean, NewsCommentHeaderViewHolder> {
    private final int itemLayoutRes;
    private NewsCommentHeaderViewHolder.HeaderListener listener;

    public NewsCommentAdapter(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * Returns this so the call can chain after the constructor.
     */
    public NewsCommentAdapter setListener(NewsCommentHeaderViewHolder.HeaderListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public NewsCommentHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType inflates the same layout; the type is only handed on to the holder.
        return new NewsCommentHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false), viewType);
    }

    @Override
    protected void setViewData(NewsCommentHeaderViewHolder holder, NewsCommentBean item, int position) {
        holder.bind(item, listener);
    }
}
