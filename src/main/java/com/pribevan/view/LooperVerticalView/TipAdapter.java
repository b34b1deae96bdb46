/*
 * Gives a LooperVerticalView its item list, inflates each child from one layout resource, and
 * leaves binding an item to a view to subclasses. Replacing the list through setItems resets the
 * linked view's counters, animations and children and then restarts it. The timing getters can be
 * overridden to change the slide speed and the pause between slides.
 */
package com.pribevan.view.LooperVerticalView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * TipAdapter 用于根据List 生成TextView
 */

public abstract class TipAdapter<T> {

    private List<T> items;

    private int layoutId;

    public void setLooperView(LooperVerticalView looperViewP) {
        this.looperView = looperViewP;
    }

    /**
     * Set by LooperVerticalView.setAdapter. While it is null, setItems only stores the list.
     */
    private LooperVerticalView looperView;

    /**
     * 重置数据，并让 Looper控件 重新开始轮播
     * @param itemsP
     */
    public void setItems(List<T> itemsP) {
        this.items = itemsP;
        // Clears the view's state in place so that start() rebuilds both children for the new list
        // and shows its first item. With a null or empty list the children stay unbuilt.
        if (looperView != null) {
            looperView.isInit = false;
            looperView.isStart = false;

            if(looperView.tip_in != null){
                looperView.tip_in.clearAnimation();
            }
            if(looperView.tip_out != null) {
                looperView.tip_out.clearAnimation();
            }
            if(looperView.anim_out != null) {
                looperView.anim_out.cancel();
            }
            if(looperView.anim_in != null) {
                looperView.anim_in.cancel();
            }
            looperView.curTipIndex = 0;
            looperView.lastTimeMillis = 0;
            looperView.removeAllViews();
            looperView.start();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public TipAdapter(int layoutIdP) {
        this.layoutId = layoutIdP;
    }

    /**
     * 创建View
     *
     * @param ctx    上下文
     * @param parent FrameLayout
     * @return
     */
    public View createView(Context ctx, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params; initTipFrame adds the
        // view itself.
        return LayoutInflater.from(ctx).inflate(layoutId, parent, false);
    }

    /**
     * 根据数据来设置 显示View,不管什么View 只管实现这个方法设置数据，很多设计模式都是用来变化的
     *
     * @param item
     * @param view     用户传进来的 视图 对应上面的layoutId
     * @param position 数组中的第n项
     */
    public abstract void bindItem(T item, View view, int position);

    public int getItemCount() {
        if (getItems() == null) {
            return 0;
        }
        return getItems().size();
    }

    /**
     * Milliseconds each slide lasts. getStartOffset is the delay in milliseconds before each
     * slide, which is how long an item stays on screen.
     */
    public int getAnimDuration() {
        return 700;
    }

    public int getStartOffset() {
        return 3000;
    }
}
