/*
 * Extends the news list adapter with one extra row kind. Items whose list_type is 1221 get their
 * own view type and title layout and show only group_name; all other items fall through to the
 * parent's type, layout and binding.
 */
package com.pribevan.xsb_news.adapter;

import android.content.Context;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news_common.adapter.newsbeanadapter.NewsBeanListAdapter;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * 专题的新闻列表：栏目标题行（list_type 1221）和新闻行；行根视图的 FIRST_STICKY_VIEW 标签为 2（栏目标题）或 3（新闻）
 */
public class NewsDetailTopicAdapter extends NewsBeanListAdapter {
    private static final int TYPE_GROUP_TITLE = 1221;

    public NewsDetailTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The group type constant equals the list_type it matches, so it must not coincide with a
        // view type the parent returns.
        return getData().get(position).list_type == 1221 ? TYPE_GROUP_TITLE : super.getItemViewType(position);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == TYPE_GROUP_TITLE ? R.layout.news_item_topic_group_title : super.getItemLayoutId(viewType);
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsBean item, int position) {
        boolean groupTitle = holder.getItemViewType() == TYPE_GROUP_TITLE;
        // The tag is written on every bind, because recycled rows can switch between the two
        // kinds.
        holder.itemView.setTag(R.id.FIRST_STICKY_VIEW, groupTitle ? 2 : 3);
        if (groupTitle) {
            holder.setText(R.id.tv_groupName, item.group_name);
        } else {
            super.setViewData(holder, item, position);
        }
    }
}
