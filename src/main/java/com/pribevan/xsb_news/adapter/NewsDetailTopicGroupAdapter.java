/*
 * Shows a topic's groups as chips, one per NewsTopicGroup, each inflated from the layout given to
 * the constructor. The chip whose group_name matches currentTitle is selected and drawn in the
 * theme color, and every other chip uses the normal group text color. setCurrentTitle only stores
 * the name, so the highlight moves only when rows are bound again.
 */
package com.pribevan.xsb_news.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTopicGroup;

/**
 * 专题的栏目标签，当前栏目高亮
 */
public class NewsDetailTopicGroupAdapter extends BaseRecyclerAdapter<NewsTopicGroup, BaseRecycleViewHolder> {
    private final Context context;
    private final int itemLayoutRes;
    /**
     * Group name to highlight. TextUtils.equals treats two nulls as equal, so a null title matches
     * only a group whose group_name is also null.
     */
    private String currentTitle;

    public NewsDetailTopicGroupAdapter(Context context, int itemLayoutRes) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String groupName) {
        this.currentTitle = groupName;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated for every view type; viewType is only passed through to the
        // holder.
        return new BaseRecycleViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false), viewType);
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsTopicGroup item, int position) {
        TextView chip = holder.itemView.findViewById(R.id.tv_topicGroup);
        chip.setText(item.group_name);
        boolean current = TextUtils.equals(item.group_name, currentTitle);
        chip.setSelected(current);
        chip.setTextColor(ContextCompat.getColor(context, current ? R.color.color_normal_theme : R.color.news_topic_group_text));
    }
}
