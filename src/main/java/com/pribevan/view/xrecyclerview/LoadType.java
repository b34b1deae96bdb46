/*
 * Kinds of list load; XRecyclerView replaces data for LOAD and FLASH and appends it for MORE.
 */
package com.pribevan.view.xrecyclerview;

/**
 * 列表加载方式：首次加载、下拉刷新、加载更多
 */
public enum LoadType {
    LOAD, FLASH, MORE
}
