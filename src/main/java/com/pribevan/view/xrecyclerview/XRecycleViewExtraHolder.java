/*
 * Holds one of XRecyclerView's own rows and caches child lookups by id, so findViewById runs once
 * per found id.
 */
package com.pribevan.view.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * XRecyclerView 头部、刷新头与加载更多行的 ViewHolder
 */
public class XRecycleViewExtraHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public XRecycleViewExtraHolder(View itemView) {
        super(itemView);
        // Each such row is a single view instance, so its holder is kept out of the recycle pool.
        setIsRecyclable(false);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
