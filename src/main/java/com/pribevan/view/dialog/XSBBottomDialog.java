/*
 * Provides a base for bottom-anchored list dialogs whose layouts come from subclasses. onCreate
 * sets the content, wires the cancel view if present, runs the subclass hook initOtherView and
 * only then sizes the window at full width and content height. initRecyclerView wraps a list in an
 * adapter that inflates getItemLayoutId() for every row and hands each bound row to initItem.
 */
package com.pribevan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.view.R;

import java.util.List;

/**
 * A bottom sheet that lists {@code data} with one item layout. Subclasses give the layouts and
 * bind the items; a view with id {@code rtv_cancel} in the layout closes the sheet.
 */
public abstract class XSBBottomDialog<T> extends Dialog {
    /**
     * Set by setData; initRecyclerView binds whatever list it is passed, which need not be this
     * field.
     */
    List<T> data;
    OnItemClickListener<T> onItemClickListener;

    public XSBBottomDialog(Context context) {
        super(context, R.style.XSB_VIEW_BottomDialog);
    }

    public abstract int getLayoutId();

    public abstract int getItemLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Layouts without this id are allowed; no cancel handler is set then.
        View cancel = findViewById(R.id.rtv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The window is sized last: subclasses compute their sizes in initOtherView.
        initOtherView();
        initWindow(getWindow());
    }

    public void initOtherView() {
    }

    public boolean isInitRecyclerView() {
        return true;
    }

    /**
     * Overridable; a null window is skipped.
     */
    public void initWindow(Window window) {
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called for each bound row with its item and adapter position; the default binds nothing.
     */
    public void initItem(BaseRecycleViewHolder holder, T item, int position) {
    }

    /**
     * Default stacks rows vertically; subclasses in this package may return another manager.
     */
    RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    void loadAnim(View view, @AnimRes int anim) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
    }

    /**
     * @param anim 是否播放进入动画
     */
    void initRecyclerView(RecyclerView rv, final List<T> items, boolean anim) {
        rv.setLayoutManager(getLayoutManager());
        rv.setAdapter(new RecyclerView.Adapter<BaseRecycleViewHolder>() {
            @Override
            public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // No getItemViewType override, so viewType reaching the holder is always 0.
                return new BaseRecycleViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false), viewType);
            }

            @Override
            public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
                // items is captured at setup, so a later setData does not change this adapter.
                initItem(holder, items.get(position), position);
            }

            @Override
            public int getItemCount() {
                // A null list yields an empty sheet.
                return items == null ? 0 : items.size();
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T data, int position, XSBBottomDialog dialog);
    }
}
