/*
 * Lays out one grid from two lists. Position 0 is the first header, positions 1..n are the n
 * subscribed tabs, n+1 is the second header, and the positions after it are the unsubscribed tabs.
 * Every conversion from position to index relies on this layout: subtract 1 for a subscribed tab
 * and n+2 for an unsubscribed one. Taps, the remove button and drags edit both lists in place and
 * notify the adapter, and currentPos is found again after each edit by looking up the marked tab.
 * setData must run before the grid binds.
 */
package com.pribevan.xsb_news.adapter.editnewstab;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * The channel editor grid: "my channels" header, the subscribed channels (drag to reorder, "×"
 * moves one to the recommended ones, a tap opens it), "recommended channels" header, the
 * unsubscribed channels (a tap adds one to mine).
 */
public class EditNewsTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: the two headers share one layout and the two kinds of channel share another.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 1;
    public static final int TYPE_MY_CHANNEL = 2;
    public static final int TYPE_REC_CHANNEL_HEADER = 3;
    public static final int TYPE_REC_CHANNEL = 4;

    public interface OnTabClickListener {
        void onClick(int pos, NewsTab tab);
    }

    private final OnTabClickListener listener;
    private List<NewsTab> subscribeTabs;
    private List<NewsTab> noSubscribeTabs;
    /**
     * Index into subscribeTabs of the channel drawn as current; -1 means none.
     */
    private int currentPos = -1;

    public EditNewsTabAdapter(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * The lists are kept, not copied, so every edit in the grid also changes the caller's lists,
     * and the getters return those same lists.
     */
    public void setData(List<NewsTab> subscribed, List<NewsTab> unsubscribed) {
        this.subscribeTabs = subscribed;
        this.noSubscribeTabs = unsubscribed;
    }

    public List<NewsTab> getSubscribeTabs() {
        return subscribeTabs;
    }

    public List<NewsTab> getNoSubscribeTabs() {
        return noSubscribeTabs;
    }

    public EditNewsTabAdapter setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
        return this;
    }

    /**
     * Lets the subscribed channels be reordered by dragging.
     */
    public EditNewsTabAdapter setRecyclerView(RecyclerView recyclerView) {
        // The touch helper is attached here, so drags work only after this is called with the
        // grid's RecyclerView.
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // Only subscribed channels get drag flags, so headers and recommended channels
                // cannot be picked up. Swipe flags are 0, which leaves onSwiped never triggered.
                return makeMovementFlags(holder.getItemViewType() == TYPE_MY_CHANNEL ? dragFlags : 0, 0);
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Refusing a target outside the subscribed block keeps a drag from crossing a
                // header into the recommended part.
                if (to.getItemViewType() != TYPE_MY_CHANNEL) return false;
                // Adapter positions become list indices by subtracting the first header.
                move(from.getAdapterPosition() - 1, to.getAdapterPosition() - 1);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        return this;
    }

    /**
     * Moves a subscribed channel from one index to another; the current channel stays marked.
     */
    public void move(int from, int to) {
        // The current tab is captured before the move so its new index can be found afterwards.
        // For example, with [A,B,C,D] and currentPos 2 (C), moving index 0 to 3 gives [B,C,D,A],
        // and currentPos becomes 1.
        NewsTab current = currentPos >= 0 && currentPos < ViewUtils.size(subscribeTabs) ? subscribeTabs.get(currentPos) : null;
        subscribeTabs.add(to, subscribeTabs.remove(from));
        // indexOf relies on NewsTab.equals, so if two subscribed tabs compare equal, the mark
        // lands on the first of them.
        if (current != null) currentPos = subscribeTabs.indexOf(current);
        // List indices are shifted back by one to account for the header.
        notifyItemMoved(from + 1, to + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 subscribed tabs, position 0 is the first header, 1–3 are subscribed, 4
        // is the second header and 5 onward are recommended.
        int mine = ViewUtils.size(subscribeTabs);
        if (position == 0) return TYPE_MY_CHANNEL_HEADER;
        if (position <= mine) return TYPE_MY_CHANNEL;
        if (position == mine + 1) return TYPE_REC_CHANNEL_HEADER;
        return TYPE_REC_CHANNEL;
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, even when either list is empty.
        return 2 + ViewUtils.size(subscribeTabs) + ViewUtils.size(noSubscribeTabs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean header = viewType == TYPE_MY_CHANNEL_HEADER || viewType == TYPE_REC_CHANNEL_HEADER;
        View view = LayoutInflater.from(parent.getContext()).inflate(header ? R.layout.news_item_edit_tab_header : R.layout.news_item_edit_tab, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        TextView title = holder.itemView.findViewById(R.id.tv_tab);
        if (type == TYPE_MY_CHANNEL_HEADER || type == TYPE_REC_CHANNEL_HEADER) {
            title.setText(type == TYPE_MY_CHANNEL_HEADER ? R.string.news_edit_tab_mine : R.string.news_edit_tab_recommend);
            return;
        }
        final boolean mine = type == TYPE_MY_CHANNEL;
        // Example: with 3 subscribed tabs, position 6 maps to recommended index 6 - 2 - 3 = 1.
        int index = mine ? position - 1 : position - 2 - ViewUtils.size(subscribeTabs);
        NewsTab tab = mine ? subscribeTabs.get(index) : noSubscribeTabs.get(index);
        title.setText(tab.name);
        // Only the subscribed tab at currentPos is drawn selected.
        title.setSelected(mine && index == currentPos);
        View remove = holder.itemView.findViewById(R.id.tv_remove);
        remove.setVisibility(mine ? View.VISIBLE : View.GONE);
        // The listener is attached on every bind, but the button is visible only on subscribed
        // rows.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, because drags move
                // rows without rebinding them.
                int i = holder.getAdapterPosition() - 1;
                NewsTab current = currentPos >= 0 && currentPos < ViewUtils.size(subscribeTabs) ? subscribeTabs.get(currentPos) : null;
                // The removed tab goes to the front of the recommended list. If it was the current
                // tab, indexOf no longer finds it and the mark is cleared to -1.
                noSubscribeTabs.add(0, subscribeTabs.remove(i));
                currentPos = current == null ? -1 : subscribeTabs.indexOf(current);
                // A full refresh is needed because the second header moves and every later
                // position shifts.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mine) {
                    // A subscribed tab is only reported to the listener with its list index; the
                    // grid itself does not change.
                    listener.onClick(position - 1, subscribeTabs.get(position - 1));
                } else {
                    // The recommended index is computed before the add, so it uses the old
                    // subscribed count, and the tab is appended to the end of the subscribed list.
                    subscribeTabs.add(noSubscribeTabs.remove(position - 2 - ViewUtils.size(subscribeTabs)));
                    notifyDataSetChanged();
                }
            }
        });
    }
}
