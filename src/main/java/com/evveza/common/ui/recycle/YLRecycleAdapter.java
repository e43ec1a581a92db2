package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter set up by chained calls: itemCreator makes the rows, setDataList gives the list (kept,
 * not copied, so changes to it show after notifyDataSetChange), clickListener hears row taps.
 */
public class YLRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    private ItemCreator itemCreator;
    private List<T> dataList = new ArrayList<>();
    private OnItemClickListener<T> clickListener;

    public interface ItemCreator {
        BaseViewHolder<?> create(Context context, ViewGroup parent, int viewType);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public YLRecycleAdapter<T> itemCreator(ItemCreator itemCreator) {
        this.itemCreator = itemCreator;
        return this;
    }

    @SuppressWarnings("unchecked")
    public YLRecycleAdapter<T> setDataList(List<? extends T> dataList) {
        this.dataList = dataList != null ? (List<T>) dataList : new ArrayList<>();
        return this;
    }

    /**
     * Sets the row tap listener; the adapter's item type follows the listener's.
     */
    @SuppressWarnings("unchecked")
    public <R> YLRecycleAdapter<R> clickListener(OnItemClickListener<R> clickListener) {
        YLRecycleAdapter<R> self = (YLRecycleAdapter<R>) this;
        self.clickListener = clickListener;
        return self;
    }

    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemCreator == null) {
            throw new IllegalStateException("YLRecycleAdapter needs an itemCreator");
        }
        return (BaseViewHolder<T>) itemCreator.create(parent.getContext(), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        T item = dataList.get(position);
        holder.onBindViewHolder(item);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION && pos < dataList.size()) {
                clickListener.onItemClick(v, pos, dataList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
