/*
 * Keeps rows in an adapter-owned list that setData and addData copy into, creates plain holders
 * from getItemLayoutId, and on each bind wires a row click to the optional listener before handing
 * the row to setViewData. Neither data method notifies the RecyclerView, so callers follow them
 * with a notify call.
 */
package com.pribevan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pribevan.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类。子类给出行布局（getItemLayoutId）或重写 onCreateViewHolder，并在 setViewData 中填充一行
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecycleViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> data = new ArrayList<>();
    private ItemClickListener<? super T> listener;

    public List<T> getData() {
        return data;
    }

    /**
     * 替换全部数据
     */
    public void setData(List<T> list) {
        // Clearing first would empty the very list being copied, so passing getData() back in is a
        // no-op.
        if (list == data) {
            return;
        }
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * 追加数据
     */
    public void addData(List<T> list) {
        if (list != null && list != data) {
            data.addAll(list);
        }
    }

    public void setOnItemClickListener(ItemClickListener<? super T> listener) {
        this.listener = listener;
    }

    /**
     * 行布局；重写了 onCreateViewHolder 的子类可不提供
     */
    protected int getItemLayoutId(int viewType) {
        // Inflating resource 0 throws, so a subclass that keeps the default onCreateViewHolder
        // must override this.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        // The cast holds only when VH is BaseRecycleViewHolder itself.
        return (VH) new BaseRecycleViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = data.get(position);
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 位置取自 RecyclerView（放在 XRecyclerView 中时含刷新头）
                    listener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
        setViewData(holder, item, position);
    }

    protected abstract void setViewData(VH holder, T item, int position);

    @Override
    public int getItemCount() {
        return data.size();
    }
}
