/*
 * Callback receiving a clicked row's view, item and adapter position.
 */
package com.pribevan.listener;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
