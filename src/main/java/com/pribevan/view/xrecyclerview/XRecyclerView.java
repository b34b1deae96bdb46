/*
 * Wraps the caller's adapter in WrapAdapter so the list shows a refresh header at position 0, then
 * the added header views, the data rows, and a footer when load-more is on and data exists.
 * onTouchEvent stretches the refresh header while the user pulls down at the top and, on release,
 * either starts a refresh or animates it closed; reaching the last row calls startLoadMore. The
 * host answers onFlash or loadMore and reports back with notifyComplete or stopFlashOrLoad, which
 * clear the flashing and loading flags that block repeat requests. Any change in the inner adapter
 * becomes a full refresh of the wrapper.
 */
package com.pribevan.view.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.share.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉刷新、加载更多与头部视图的列表。适配器位置 = 刷新头(1) + 头部视图数 + 数据下标
 */
public class XRecyclerView extends RecyclerView {
    /**
     * View types reserved for the wrapper's rows; onCreateViewHolder checks them before the inner
     * adapter, so inner view types must not use these negative values.
     */
    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;

    /**
     * Callbacks the host answers: onFlash for a refresh, loadMore for the next page.
     */
    public interface XRecyclerViewListener {
        void onFlash();

        void loadMore();
    }

    public interface HeaderListener<H> {
        void bindHeader(H holder, View headerView, int position);
    }

    /**
     * Receives the refresh header's height in pixels on every change, animation frames included.
     */
    public interface OnHeaderHeightChangeListener {
        void heightChange(float height);
    }

    /**
     * Parallel lists: header view i uses view type headerTypes[i].
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Decremented for each added header and never reset, so types stay unique even after
     * removeAllHeaderView.
     */
    private int nextHeaderType = TYPE_HEADER_BASE;
    /**
     * Row at adapter position 0; its layout height, starting at 0, is the visible pull distance.
     */
    private final TextView refreshHeader;
    private final TextView footerView;
    /**
     * 50dp: the pull height that arms a refresh and the height held while refreshing.
     */
    private final int flashHeight;
    private Adapter innerAdapter;
    private final WrapAdapter wrapAdapter = new WrapAdapter();
    /**
     * Inner positions are offset by the header rows, so each inner change is forwarded as a full
     * notifyDataSetChanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };
    private XRecyclerViewListener listener;
    private HeaderListener<XRecycleViewExtraHolder> headerListener;
    private OnHeaderHeightChangeListener heightListener;
    private boolean flashEnable = true;
    private boolean loadMoreEnable = true;
    /**
     * When true the header still stretches under a pull with flashEnable off, but release then
     * only closes it.
     */
    private boolean isHuiTan = true;
    private boolean hasMore = true;
    /**
     * Set from the start of a refresh until stopFlashOrLoad with LOAD or FLASH; blocks pulls and
     * load-more.
     */
    private boolean flashing;
    /**
     * Set while a page is requested; startLoadMore does nothing while it is true.
     */
    private boolean loading;
    /**
     * Non-null after a failed page load; the footer shows it and a tap retries.
     */
    private String footerMessage;
    /**
     * -1 means no gesture baseline is held.
     */
    private float lastY = -1;
    /**
     * Kept so a new height animation can cancel the running one.
     */
    private ValueAnimator heightAnimator;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashHeight = DisplayUtil.dpToPx(context, 50);
        // Height 0 hides the refresh header until it is pulled.
        refreshHeader = newRowText(context, 0);
        footerView = newRowText(context, LayoutParams.WRAP_CONTENT);
        footerView.setPadding(0, flashHeight / 4, 0, flashHeight / 4);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载失败后点击底部重试
                if (footerMessage != null) {
                    footerMessage = null;
                    startLoadMore();
                }
            }
        });
    }

    private static TextView newRowText(Context context, int height) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return view;
    }

    public XRecyclerView setXRecyclerViewListener(XRecyclerViewListener l) {
        this.listener = l;
        return this;
    }

    public XRecyclerView setIsHuiTan(boolean elastic) {
        this.isHuiTan = elastic;
        return this;
    }

    public XRecyclerView setFlashEnable(boolean enable) {
        this.flashEnable = enable;
        return this;
    }

    public XRecyclerView setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        // Adds or drops the footer row, since hasFooter reads this flag.
        wrapAdapter.notifyDataSetChanged();
        return this;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setHeaderListener(HeaderListener<XRecycleViewExtraHolder> l) {
        this.headerListener = l;
    }

    public void setOnHeaderHeightChangeListener(OnHeaderHeightChangeListener l) {
        this.heightListener = l;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the observer off the old adapter so its changes stop refreshing this list.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
        innerAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // RecyclerView only ever sees the wrapper; a null adapter clears it.
        super.setAdapter(adapter == null ? null : wrapAdapter);
        wrapAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Extra rows span the full width; data rows ask the previous lookup with the
                    // data index, e.g. with 2 headers position 5 asks for index 2. A lookup set on
                    // the grid later replaces this one.
                    return isExtraRow(position) ? grid.getSpanCount() : old.getSpanSize(position - headerOffset());
                }
            });
        }
    }

    /**
     * 头部视图可在设置 LayoutManager 之前以本列表为 parent 生成
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (getLayoutManager() == null) {
            return new LayoutParams(getContext(), attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        // Post-decrement: the first header gets -20000, the next -20001.
        headerTypes.add(nextHeaderType--);
        wrapAdapter.notifyDataSetChanged();
    }

    public List<View> getheaderViews() {
        // Returns the live list backing the header rows.
        return headerViews;
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        headerTypes.clear();
        wrapAdapter.notifyDataSetChanged();
    }

    /**
     * 列表数据返回：LOAD、FLASH 替换数据，MORE 追加；结束刷新或加载并按 hasMore 开关加载更多
     */
    @SuppressWarnings("unchecked")
    public void notifyComplete(LoadType type, List data, boolean hasMore) {
        // Data is replaced or appended only when the inner adapter is a BaseRecyclerAdapter;
        // otherwise the caller updates it.
        if (innerAdapter instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) innerAdapter;
            if (type == LoadType.MORE) {
                adapter.addData(data);
            } else {
                adapter.setData(data);
            }
        }
        // A successful result clears earlier failure text before the footer is redrawn.
        footerMessage = null;
        this.hasMore = hasMore;
        stopFlashOrLoad(type);
        wrapAdapter.notifyDataSetChanged();
    }

    public void stopFlashOrLoad(LoadType type) {
        stopFlashOrLoad(type, null);
    }

    /**
     * A non-null message marks a failed page load and makes the footer tappable for retry; for
     * LOAD or FLASH the message is not used.
     */
    public void stopFlashOrLoad(LoadType type, String message) {
        if (type == LoadType.MORE) {
            loading = false;
            footerMessage = message;
            updateFooter();
        } else {
            flashing = false;
            smoothHeightTo(0);
        }
    }

    /**
     * 代码触发下拉刷新，回调 onFlash
     */
    public void startFlashing(boolean animate) {
        // Ignores repeat calls while a refresh runs, so onFlash fires once per refresh.
        if (flashing) {
            return;
        }
        flashing = true;
        // Scrolls to the top so the opening header is in view.
        scrollToPosition(0);
        if (animate) {
            smoothHeightTo(flashHeight);
        } else {
            setVisibleHeight(flashHeight);
        }
        if (listener != null) {
            listener.onFlash();
        }
    }

    /**
     * Rows before the data: the refresh header plus each header view.
     */
    private int headerOffset() {
        return 1 + headerViews.size();
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    private boolean hasFooter() {
        // No footer on an empty list, so load-more never shows without data.
        return loadMoreEnable && innerCount() > 0;
    }

    private boolean isExtraRow(int position) {
        // Example with 2 headers and 5 items plus footer: positions 0-2 and 8 are extra, 3-7 are
        // data.
        return position < headerOffset() || position >= headerOffset() + innerCount();
    }

    /**
     * Footer text priority: failure message, then loading, then whether more pages exist.
     */
    private void updateFooter() {
        if (footerMessage != null) {
            footerView.setText(footerMessage);
        } else if (loading) {
            footerView.setText("正在加载...");
        } else {
            footerView.setText(hasMore ? "上拉加载更多" : "没有更多了");
        }
    }

    private void startLoadMore() {
        // Returns early with no listener, load-more off, no more pages, a request or refresh
        // running, or no data, so each page is asked for once.
        if (listener == null || !loadMoreEnable || !hasMore || loading || flashing || innerCount() == 0) {
            return;
        }
        loading = true;
        footerMessage = null;
        updateFooter();
        listener.loadMore();
    }

    private void checkLoadMore() {
        // Fires when the last attached child is the wrapper's last row, the footer when one
        // exists.
        View last = getChildAt(getChildCount() - 1);
        if (last != null && getChildAdapterPosition(last) >= wrapAdapter.getItemCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only positive dy, moving toward the list's end, can reach the last row.
        if (dy > 0) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checking again when scrolling stops covers a list that settles at its end.
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private int getVisibleHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = height;
        refreshHeader.setLayoutParams(params);
        // While refreshing the header shows its refreshing text; otherwise the release text once
        // the pull reaches flashHeight with refresh on, else the pull text.
        if (flashing) {
            refreshHeader.setText("正在刷新...");
        } else {
            refreshHeader.setText(height >= flashHeight && flashEnable ? "松开刷新" : "下拉刷新");
        }
        if (heightListener != null) {
            heightListener.heightChange(height);
        }
    }

    private void smoothHeightTo(int target) {
        // Cancelling first keeps two animators from writing the height at once.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        // Starts from the current height so an interrupted animation continues without a jump.
        heightAnimator = ValueAnimator.ofInt(getVisibleHeight(), target);
        heightAnimator.setDuration(300);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }

    private boolean isOnTop() {
        // True when the refresh header row is attached and its top is not above the list's top.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If ACTION_DOWN was not seen here, the first event sets the baseline.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps dy correct while the list content moves under the finger.
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if ((flashEnable || isHuiTan) && !flashing && isOnTop() && (dy > 0 || getVisibleHeight() > 0)) {
                    // Half the finger distance: a 100px drag grows the header by 50px.
                    setVisibleHeight((int) (getVisibleHeight() + dy / 2));
                    if (getVisibleHeight() > 0) {
                        // While the header is open the event is not passed to RecyclerView, so the
                        // content does not scroll as well.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                if (!flashing && getVisibleHeight() > 0) {
                    // A release at or past flashHeight with refresh on and a listener starts a
                    // refresh and holds the header open; a shorter pull closes it.
                    if (flashEnable && getVisibleHeight() >= flashHeight && listener != null) {
                        flashing = true;
                        smoothHeightTo(flashHeight);
                        listener.onFlash();
                    } else {
                        smoothHeightTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Example: 2 headers, 5 items and a footer give 1 + 2 + 5 + 1 = 9.
            return headerOffset() + innerCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < headerOffset()) {
                // Position 1 maps to the first header's type.
                return headerTypes.get(position - 1);
            }
            int index = position - headerOffset();
            if (index < innerCount()) {
                return innerAdapter.getItemViewType(index);
            }
            return TYPE_FOOTER;
        }

        @SuppressWarnings("unchecked")
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = null;
            if (viewType == TYPE_REFRESH) {
                row = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                row = footerView;
            } else if (headerTypes.contains(viewType)) {
                row = headerViews.get(headerTypes.indexOf(viewType));
            }
            if (row == null) {
                // Any other type belongs to the inner adapter.
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            // The same view instance may still sit under an earlier parent, so it is detached
            // before a new holder wraps it.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            return new XRecycleViewExtraHolder(row);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - headerOffset();
            // Position 0, the refresh header, is not bound; header rows go to headerListener; the
            // row after the data is the footer, whose text is refreshed.
            if (position > 0 && index < 0) {
                if (headerListener != null) {
                    headerListener.bindHeader((XRecycleViewExtraHolder) holder, holder.itemView, position);
                }
            } else if (position > 0 && index < innerCount()) {
                innerAdapter.onBindViewHolder(holder, index);
            } else if (position > 0) {
                updateFooter();
            }
        }
    }
}
