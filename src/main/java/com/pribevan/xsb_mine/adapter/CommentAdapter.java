/*
 * Binds the user's comments to rows of a layout chosen by the caller and routes taps to a shared
 * header listener. The like, content and article views each carry the row's bean under
 * xsb_view_tag_item, so the listener's onClick can find the item from the view alone. A long press
 * on the row passes the bean and position to onLongClick. The listener may be set or replaced
 * after construction and is checked for null on each event.
 */
package com.pribevan.xsb_mine.adapter;

import android.view.View;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.bean.MineCommentBean;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsCommentHeaderViewHolder;

/**
 * 我的回复：点赞、回复、原文三处点击交给 listener（行数据放在被点视图的 xsb_view_tag_item 上），长按交给 onLongClick
 */
public class CommentAdapter extends BaseRecyclerAdapter<MineCommentBean, BaseRecycleViewHolder> {
    private final int layoutRes;
    /**
     * 是否显示所在文章
     */
    private final boolean showArticle;
    private NewsCommentHeaderViewHolder.HeaderListener listener;

    public CommentAdapter(int layoutRes, boolean showArticle) {
        this.layoutRes = layoutRes;
        this.showArticle = showArticle;
    }

    public CommentAdapter setListener(NewsCommentHeaderViewHolder.HeaderListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutRes;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, final MineCommentBean item, final int position) {
        holder.setText(R.id.tv_nickName, item.nick_name);
        holder.setText(R.id.rtv_content, item.content);
        holder.setText(R.id.itl_zan, String.valueOf(item.like_count));
        holder.setText(R.id.tv_article, item.doc_title);
        // The like view is selected when the user has liked this comment.
        holder.itemView.findViewById(R.id.itl_zan).setSelected(item.liked);
        // With showArticle false, the article block is hidden but still gets its tag and click
        // listener.
        holder.itemView.findViewById(R.id.ll_article).setVisibility(showArticle ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        for (int id : new int[]{R.id.itl_zan, R.id.rtv_content, R.id.ll_article}) {
            View view = holder.itemView.findViewById(id);
            view.setTag(R.id.xsb_view_tag_item, item);
            view.setOnClickListener(click);
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(v, item, position);
                }
                // The long press is consumed even with no listener, so no click follows it.
                return true;
            }
        });
    }
}
