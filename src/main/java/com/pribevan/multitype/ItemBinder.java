/*
 * Adapts a typed item binder to the untyped view-delegate contract. onCreateViewHolder wraps the
 * view from the subclass's createItemView in a BaseViewHolder, and onBindViewHolder casts the
 * holder and item back to BaseViewHolder and T before bindItem runs. Each bind first attaches
 * fresh click and long-click handlers to the holder's root view, then hands content to convert.
 * The two listener fields are shared by every holder this binder binds and are read at click time,
 * so a listener set after binding still applies to rows already shown.
 */
package com.pribevan.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class ItemBinder<T> extends ItemViewDelegate {

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract void convert(@NonNull BaseViewHolder holder, @NonNull T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }
    @NonNull
    public BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(createItemView(inflater, parent));
    }

    /**
     * The holder cast fails at once with ClassCastException if it was not made by
     * createViewHolder; the cast to T is unchecked and only fails where the item is first used as
     * T.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((BaseViewHolder) holder, (T) item);
    }

    public void bindItem(@NonNull final BaseViewHolder holder, @NonNull final T item) {
        // Listeners are attached before convert, so convert can still replace them on the root
        // view if it needs different handling.
        bindClickListeners(holder, item);
        convert(holder, item);
    }

    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;

    /**
     * New listener objects are built on every bind so a recycled holder reports the item it now
     * shows, not the one it was first bound to.
     */
    private void bindClickListeners(final BaseViewHolder holder, final T item) {
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tracking call runs on every click, even when no item listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, item);
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no long-click listener this returns false, so the event is not consumed and
                // the view's default handling goes on.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(holder, item);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener<T> {

        void onItemClick(BaseViewHolder holder, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(BaseViewHolder holder, T item);
    }
}
