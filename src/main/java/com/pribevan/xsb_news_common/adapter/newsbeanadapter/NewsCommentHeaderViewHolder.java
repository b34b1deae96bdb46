/*
 * Fills one comment row each time the holder is bound. bind replaces both the like click handler
 * and the long-press handler, so a reused holder drops the handlers it held for its previous
 * comment.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.view.View;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

/**
 * 一条评论：昵称、内容、赞；点赞交给 listener.onClick（评论放在 xsb_view_tag_item 标签里），长按交给 onLongClick
 */
public class NewsCommentHeaderViewHolder extends BaseRecycleViewHolder {

    public interface HeaderListener extends View.OnClickListener {
        void onLongClick(View view, NewsCommentBean bean, int position);
    }

    public NewsCommentHeaderViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    public void bind(final NewsCommentBean bean, final HeaderListener listener) {
        setText(R.id.tv_nickName, bean.nick_name);
        setText(R.id.tv_content, bean.content);
        TextView zan = itemView.findViewById(R.id.itl_zan);
        // The count is shown as plain digits; selected state marks a comment the user has liked.
        zan.setText(String.valueOf(bean.like_count));
        zan.setSelected(bean.liked);
        // This tag is how the one shared onClick finds which comment's like was tapped.
        zan.setTag(R.id.xsb_view_tag_item, bean);
        zan.setOnClickListener(listener);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read at press time, so it follows any moves that happened after
                // bind.
                if (listener != null) listener.onLongClick(v, bean, getAdapterPosition());
                // The press counts as consumed only when a listener exists.
                return listener != null;
            }
        });
    }
}
