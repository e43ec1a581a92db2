package com.evveza.sea.ad.list.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.sea.ad.list.model.PermissionItem;

/**
 * A row of the permission list; a click on the row goes to the item listener.
 */
public class PermissionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Clicks on a row: the model, what was clicked, and the holder.
     */
    public interface PermissionItemListener {
        void onClickListener(Object model, String type, Object... viewHolder);

        void onLongClick(Object model, String type, Object... viewHolder);

        void onReadBtnClickListener(Object model, String type, Object... viewHolder);
    }

    protected final Activity activity;
    protected PermissionItem item;

    public PermissionViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void bind(PermissionItem item, PermissionItemListener listener) {
        this.item = item;
        itemView.setOnClickListener(listener == null ? null : v -> listener.onClickListener(item, "item", this));
        itemView.setOnLongClickListener(listener == null ? null : v -> {
            listener.onLongClick(item, "item", this);
            return true;
        });
    }
}
