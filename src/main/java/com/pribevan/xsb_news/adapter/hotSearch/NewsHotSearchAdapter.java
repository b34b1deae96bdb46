/*
 * Feeds a RecyclerView with two grouped lists, hot searches first and then search history, and
 * puts a header row before each group that is not empty. getItemCount and getItemViewType work out
 * every row's kind from the two list sizes alone, and onBindViewHolder maps a position back into
 * the right list with the same arithmetic. onCreateViewHolder hands the shared listener to each
 * holder. Item rows carry their bean and type in view tags so the holder can report taps, and
 * header rows with a clear button report clear-all requests.
 */
package com.pribevan.xsb_news.adapter.hotSearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;

import java.util.List;

public class NewsHotSearchAdapter extends BaseRecyclerAdapter<NewsHotSearchBean, BaseRecycleViewHolder> {

    public final static int HISTORY_SEARCH_TYPE = 100;
    public final static int HOT_SEARCH_TYPE = HISTORY_SEARCH_TYPE * 10;
    /**
     * Header types are the layout resource ids themselves, so onCreateViewHolder inflates them
     * with no mapping.
     */
    public final static int HOT_SEARCH_HEADER_TYPE = R.layout.news_item_hot_search_header;
    public final static int HISTORY_SEARCH_HEADER_TYPE = R.layout.news_item_history_search_header;
    private List<NewsHotSearchBean> hotSearchBeans;
    private List<NewsHotSearchBean> historySearchBeans;
    String clearHistoryText = "";

    /**
     * Given to each holder when it is created, so it must be set before rows are built for item
     * taps to reach it.
     */
    private NewsHotSearchViewHolder.OnClearHistoryListener listener;

    public NewsHotSearchAdapter setListener(NewsHotSearchViewHolder.OnClearHistoryListener listener) {
        this.listener = listener;
        return this;
    }

    public NewsHotSearchAdapter setHot(List<NewsHotSearchBean> hotSearchBeans) {
        this.hotSearchBeans = hotSearchBeans;
        return this;
    }

    public List<NewsHotSearchBean> getHistory() {
        return historySearchBeans;
    }

    public void setHistory(List<NewsHotSearchBean> historySearchBeans) {
        this.historySearchBeans = historySearchBeans;
    }

    @Override
    public int getItemCount() {
        // Example: 3 hot and 2 history entries give (3+1) + (2+1) = 7 rows, while an empty group
        // adds nothing, not even its header.
        int hotT = getHotCount(hotSearchBeans);
        int historyT = getHotCount(historySearchBeans);

        return hotT + historyT;
    }

    /**
     * 父级分组标题Header也算一个Item
     */
    private int getHotCount(List list) {
        int count = 0;
        int temp = ViewUtils.getSize(list);
        if (temp != 0) {
            count = temp + 1;
        }
        return count;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both item types share one row layout; the holder gets that layout id, not the item type.
        if (viewType == HOT_SEARCH_TYPE || viewType == HISTORY_SEARCH_TYPE) {
            viewType = R.layout.news_item_search_hot;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        NewsHotSearchViewHolder holder = new NewsHotSearchViewHolder(view, viewType);
        holder.setOnClearHistoryListener(listener);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        //如果热搜为空的时候 首条位置显示历史title
        if (!ViewUtils.isEmpty(hotSearchBeans)) {
            // With 3 hot entries, position 0 is the hot header, 1 to 3 are hot items, 4 is the
            // history header and 5 onward are history items.
            if (position == 0) {
                return HOT_SEARCH_HEADER_TYPE;
            } else if (position < getHotCount(hotSearchBeans)) {
                return HOT_SEARCH_TYPE;
            } else if (position == getHotCount(hotSearchBeans)) {
                return HISTORY_SEARCH_HEADER_TYPE;
            } else {
                return HISTORY_SEARCH_TYPE;
            }
        } else {
            // Without hot entries the history header moves to position 0 and every later row is a
            // history item.
            if (position == 0) {
                return HISTORY_SEARCH_HEADER_TYPE;
            } else {
                return HISTORY_SEARCH_TYPE;
            }

        }
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsHotSearchBean item, int position) {

    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        NewsHotSearchViewHolder viewHolder = (NewsHotSearchViewHolder) holder;
        // RecyclerView reports the type that getItemViewType returned, so item rows read 100 or
        // 1000 here even though the holder was built with the row layout id.
        int itemViewType = viewHolder.getItemViewType();
        NewsHotSearchBean searchBean = null;
        if (itemViewType == HOT_SEARCH_TYPE) {
            searchBean = hotSearchBeans.get(position - 1);
        } else if (itemViewType == HISTORY_SEARCH_TYPE) {

            // Skips the hot group and its header, then the history header; with 3 hot entries,
            // position 5 reads history index 5 - 4 - 1 = 0.
            searchBean = historySearchBeans.get(position - getHotCount(hotSearchBeans) - 1);
        }
        setText(viewHolder, searchBean, itemViewType);
        // Only rows whose layout has the clear button get here; this handler replaces the one the
        // holder installed and reads the adapter's listener at click time.
        if (viewHolder.img_clear_History != null) {
            viewHolder.img_clear_History.setText(clearHistoryText);
            viewHolder.img_clear_History.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (listener != null)
                        listener.onClearHistory(true, null, viewHolder.img_clear_History, 0);
                }
            });
        }
    }

    public String getClearHistoryText() {
        return clearHistoryText;
    }

    public void setClearHistoryText(String clearHistoryText) {
        this.clearHistoryText = clearHistoryText;
    }

    public void setText(NewsHotSearchViewHolder holder, NewsHotSearchBean bean, int viewType) {
        if (bean == null) return;
        if (holder.tv_tab == null) return;
        holder.tv_tab.setText(bean.content);
        // The holder's tv_tab click handler reads back this bean and view type and passes them to
        // the listener.
        holder.tv_tab.setTag(bean);
        holder.tv_tab.setTag(R.id.tag_news_topicGroup_adapter, viewType);
    }
}
