/*
 * Gives list rows chained setters that find a child by id under itemView and set its text or
 * image, silently skipping ids that are not in the row.
 */
package com.pribevan.adapter;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用 ViewHolder，按 id 设置子视图
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    public BaseRecycleViewHolder(View itemView, int viewType) {
        super(itemView);
    }

    public BaseRecycleViewHolder setText(int viewId, CharSequence text) {
        TextView view = itemView.findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
        // Returns this so calls can be chained, e.g. setText(a, x).setImageRes(b, y).
        return this;
    }

    public BaseRecycleViewHolder setImageRes(int viewId, @DrawableRes int resId) {
        ImageView view = itemView.findViewById(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }
}
