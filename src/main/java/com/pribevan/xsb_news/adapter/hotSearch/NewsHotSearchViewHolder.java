/*
 * Holds the views of one search row, header or item, and turns taps into calls on a single
 * OnClearHistoryListener. Any view lookup may come back null because the same holder serves
 * layouts that lack some of these views, and the adapter writes the tags that the tab click
 * handler reads.
 */
package com.pribevan.xsb_news.adapter.hotSearch;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.share.ThemeHelper;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsHotSearchBean;

public class NewsHotSearchViewHolder extends BaseRecycleViewHolder {

    TextView tv_tab;
    public TextView img_clear_History;

    NewsHotSearchViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        tv_tab = (TextView) itemView.findViewById(R.id.tv_tab);
        img_clear_History = (TextView) itemView.findViewById(R.id.img_clear_History);
        // When the row layout has a tv_title, it is themed once at creation.
        RoundTextView roundTextView = (RoundTextView) itemView.findViewById(R.id.tv_title);
        if (roundTextView != null)
            ThemeHelper.getInstance(XSBCoreApplication.getInstance()).applyTheme(roundTextView);
    }

    void setOnClearHistoryListener(final OnClearHistoryListener listener) {
        // With a null listener no click handlers are installed at all.
        if (img_clear_History != null && listener != null) {
            img_clear_History.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    listener.onClearHistory(true, null, itemView.findViewById(R.id.img_clear_History), 0);
                }
            });
        }
        if (tv_tab != null && listener != null) {
            tv_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Only rows the adapter bound with a bean respond; setText sets the bean tag
                    // together with the view-type tag, so the int cast has a value to read.
                    if (v.getTag() instanceof NewsHotSearchBean)
                        listener.onClearHistory(false, (NewsHotSearchBean) v.getTag(), v, (int) v.getTag(R.id.tag_news_topicGroup_adapter));
                }
            });
        }


    }

    /**
     * Serves both actions: isClearAll true with a null bean for the clear button, or false with
     * the tapped bean, where position carries the row's view type rather than its index.
     */
    public interface OnClearHistoryListener {
        void onClearHistory(boolean isClearAll, NewsHotSearchBean bean, View view, int position);
    }
}
