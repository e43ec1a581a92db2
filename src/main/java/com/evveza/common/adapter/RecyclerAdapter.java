package com.evveza.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter whose view type is a layout id: getItemViewType(position, item) names the layout,
 * the adapter inflates it and onCreateViewHolder(root, viewType) wraps it. Rows bind through
 * ViewHolder.onBind with the listener given to the adapter, then update(item, holder) runs.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<T>> {
    protected final Context mContext;
    protected final IBaseListener mListener;
    private final List<T> items = new ArrayList<>();
    private AdapterListener<T> adapterListener;

    public interface AdapterListener<T> {
        @SuppressWarnings("rawtypes")
        void onItemClick(ViewHolder holder, T data, int pos);

        @SuppressWarnings("rawtypes")
        void onItemLongClick(ViewHolder holder, T data);
    }

    public RecyclerAdapter(Context context, IBaseListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    protected abstract ViewHolder<T> onCreateViewHolder(View root, int viewType);

    /**
     * The layout id used for the row at this position.
     */
    protected abstract int getItemViewType(int position, T data);

    public abstract void update(T data, ViewHolder<T> holder);

    public void setListener(AdapterListener<T> listener) {
        this.adapterListener = listener;
    }

    /**
     * Shows exactly these items.
     */
    public void replace(Collection<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return onCreateViewHolder(root, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        T data = items.get(position);
        holder.onBind(data, position, mContext, mListener);
        update(data, holder);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (adapterListener != null && pos != RecyclerView.NO_POSITION && pos < items.size()) {
                adapterListener.onItemClick(holder, items.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (adapterListener != null && pos != RecyclerView.NO_POSITION && pos < items.size()) {
                adapterListener.onItemLongClick(holder, items.get(pos));
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected abstract void onBind(T data, int position, Context mContext, IBaseListener callBack);
    }
}
