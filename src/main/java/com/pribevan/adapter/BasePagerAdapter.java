/*
 * Builds each ViewPager page by inflating one layout resource and passing the view with its list
 * item to the subclass's initViewData. The inflated view itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.pribevan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器基类：每页由 layoutRes 生成，initViewData 填充
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    /**
     * May be null, which getCount reports as zero pages; setData swaps the list without notifying
     * the pager.
     */
    private List<T> data;
    private final int layoutRes;

    public BasePagerAdapter(List<T> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        // With 3 items, position 4 maps to index 1; positions below getCount map to themselves.
        int index = position % data.size();
        initViewData(view, data.get(index), index);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected abstract void initViewData(View view, T data, int position);
}
