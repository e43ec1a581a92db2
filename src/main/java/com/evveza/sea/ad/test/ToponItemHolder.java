/*
 * Binds a ToponAdData to one item of the horizontal network list, showing its icon and name. The
 * item background is translucent red when selected and translucent white otherwise.
 */
package com.evveza.sea.ad.test;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.common.ui.recycle.BaseViewHolder;
import com.evveza.sea.ad.R;

public class ToponItemHolder extends BaseViewHolder<ToponAdData> {

    private ImageView iconView;
    private TextView nameView;
    public ToponItemHolder(Context context) {
        super(context, R.layout.debug_tp_select_item);
    }

    @Override
    public void onBindViewHolder(ToponAdData data) {
        this.iconView.setImageResource(data.iconRes);
        this.nameView.setText(data.networkName);
        // The background is set on every bind in both states, so a recycled item never keeps an
        // earlier highlight.
        itemView.setBackgroundColor(data.selected ? Color.parseColor("#33ff0000") : Color.parseColor("#33ffffff"));
    }

    @Override
    protected void initView() {
        // Looks up the icon and name views inside the item layout passed to the constructor.
        iconView = itemView.findViewById(R.id.tp_test_icon);
        nameView = itemView.findViewById(R.id.tp_test_name);

    }
}
