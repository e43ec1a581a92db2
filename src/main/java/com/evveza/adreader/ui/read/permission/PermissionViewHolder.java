/*
 * Binds a RewardPopConfig's title and description into the two text views of a permission item.
 * instantiateUI must run before renderView so that the view fields are set.
 */
package com.evveza.adreader.ui.read.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.reward.RewardPopConfig;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

public class PermissionViewHolder extends BaseViewHolder {
    private TextView titleView;
    private TextView descView;

    public PermissionViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View root, Activity context) {
        super.instantiateUI(root, context);

        // Bind views by root
        titleView = root.findViewById(R.id.view_holder_permission_title);
        descView = root.findViewById(R.id.view_holder_permission_des);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object data, ViewHolderListener listener) {
        super.renderView(data, listener);
        // The cast happens before the null check. Null data returns after the base renderView and
        // leaves the previous text in place; a non-null object of another type throws
        // ClassCastException.
        RewardPopConfig config = (RewardPopConfig) data;
        if (config == null) {
            return;
        }

        //刷新相应权限的UI。
        titleView.setText(config.title);
        descView.setText(config.description);
    }
}
