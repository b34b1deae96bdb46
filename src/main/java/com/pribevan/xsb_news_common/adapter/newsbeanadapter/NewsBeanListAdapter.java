/*
 * Shows news rows in one of two layouts: a plain title row, or a horizontal strip whose children
 * are rebuilt on every bind from that row's own sub-list. getItemViewType picks the layout from
 * list_type, getItemLayoutId maps it to a resource, and setViewData fills it. Strip children
 * either call the horizontal listener or start an activity through JumpUtils with the tapped bean
 * in the extras. The context given to the constructor is cast to Activity when a jump fires, so it
 * has to be an Activity.
 */
package com.pribevan.xsb_news_common.adapter.newsbeanadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.listener.ItemClickListener;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_news_common.R;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsLocalNumberBean;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;

import java.util.List;

/**
 * News rows. The rows a list builds itself show a horizontal strip: recommendations (1222, a tap
 * goes to the horizontal-layout listener with the tapped NewsBean), local numbers (1210, with a
 * follow button tagged with the local number's id; a tap opens its detail screen) and
 * local-number classifications (1220, a tap opens the "更多地方号" page on it).
 */
public class NewsBeanListAdapter extends BaseRecyclerAdapter<NewsBean, BaseRecycleViewHolder> {
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_HORIZONTAL = 1;

    /**
     * Told when the follow button of a local number is tapped.
     */
    public interface OnAttentionClickListener extends View.OnClickListener {
    }

    private final Context context;
    /**
     * When false, setViewData never touches row backgrounds.
     */
    private boolean firstNeedRadios;
    private ItemClickListener horizontalListener;
    private OnAttentionClickListener attentionListener;

    public NewsBeanListAdapter(Context context) {
        this.context = context;
    }

    /**
     * True when the banner header overlaps the list: the first row gets a rounded background.
     */
    public NewsBeanListAdapter setFirstNeedRadios(boolean firstNeedRadios) {
        this.firstNeedRadios = firstNeedRadios;
        return this;
    }

    public NewsBeanListAdapter setOnHorizontalLayoutClickListener(ItemClickListener listener) {
        this.horizontalListener = listener;
        return this;
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        this.attentionListener = listener;
    }

    /**
     * The row at a data index, null out of range.
     */
    public NewsBean getNewsBean(int index) {
        // Example: with 3 rows, indexes 0 to 2 return a row, while -1 and 3 return null.
        return index >= 0 && index < getData().size() ? getData().get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: list_type 1210 gives TYPE_HORIZONTAL, while 1221 or any other value gives
        // TYPE_NEWS.
        int type = getData().get(position).list_type;
        return type == 1222 || type == 1210 || type == 1220 ? TYPE_HORIZONTAL : TYPE_NEWS;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return viewType == TYPE_HORIZONTAL ? R.layout.news_item_news_list_horizontal : R.layout.news_item_news_list;
    }

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, NewsBean item, int position) {
        if (firstNeedRadios) {
            // Resource 0 clears the background, so a recycled holder that once showed row 0 loses
            // the rounded shape at other positions.
            holder.itemView.setBackgroundResource(position == 0 ? R.drawable.news_item_first_round_bg : 0);
        }
        // Plain rows show only list_title and stop here.
        if (holder.getItemViewType() == TYPE_NEWS) {
            holder.setText(R.id.tv_title, item.list_title);
            return;
        }
        holder.setText(R.id.tv_title, item.channel_name);
        LinearLayout items = holder.itemView.findViewById(R.id.ll_items);
        // Holders are recycled, so without this step the children from an earlier bind would pile
        // up in the strip.
        items.removeAllViews();
        if (item.list_type == 1222) {
            List<NewsBean> list = item.recommend_list;
            for (int i = 0; i < list.size(); i++) {
                final NewsBean bean = list.get(i);
                // index is the position within recommend_list, not the adapter position. Example:
                // a tap on the third child passes 2.
                final int index = i;
                View view = addItem(items, bean.list_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener set after binding
                        // still gets the tap.
                        if (horizontalListener != null) horizontalListener.onItemClick(v, bean, index);
                    }
                });
            }
        } else if (item.list_type == 1210) {
            for (NewsLocalNumberBean bean : item.channel_children) {
                View view = addItem(items, bean.name);
                setJump(view, R.string.news_localNumberDetailPath, "NewsLocalNumberDetailActivityKey", bean);
                TextView attention = view.findViewById(R.id.tv_attention);
                attention.setVisibility(View.VISIBLE);
                // A local number that is already followed shows the done text and has its button
                // disabled.
                attention.setText(bean.attention ? R.string.news_attention_done : R.string.news_attention);
                attention.setEnabled(!bean.attention);
                // The shared click listener reads the local number's id from this tag.
                attention.setTag(bean.id);
                // The listener is read at bind time, so set it before rows bind.
                attention.setOnClickListener(attentionListener);
            }
        } else {
            // Only 1220 reaches this branch, because getItemViewType sends just three list types
            // to the strip layout.
            for (NewsMoreLocalNumberBean bean : item.local_number_classifications) {
                setJump(addItem(items, bean.name), R.string.news_moreLocalNumberPath, "NewsLocalNumberChannelPositionActivityKey", bean);
            }
        }
    }

    /**
     * The bean is captured when the row binds and parcelled under key in a fresh Bundle on each
     * tap.
     */
    private void setJump(View view, final int route, final String key, final Parcelable bean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putParcelable(key, bean);
                JumpUtils.activityJump((Activity) context, route, extras, -1);
            }
        });
    }

    private View addItem(LinearLayout items, String title) {
        // Inflating without attaching and then adding the view gives the child the layout params
        // of items.
        View view = LayoutInflater.from(context).inflate(R.layout.news_item_news_list_horizontal_item, items, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        items.addView(view);
        return view;
    }
}
