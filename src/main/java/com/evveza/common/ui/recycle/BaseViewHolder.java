package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a {@link YLRecycleAdapter}: inflates its layout, then initView finds its views;
 * onBindViewHolder shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected final Context context;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
        initView();
    }

    public BaseViewHolder(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    protected abstract void initView();

    public abstract void onBindViewHolder(T data);
}
