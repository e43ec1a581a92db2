package com.evveza.adreader.ui.main.rankList.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Footer of a rank list whose next page failed to load; a tap asks the listener to load again.
 */
public class TipsViewHolder extends BaseViewHolder {
    private TextView tipsView;

    public TipsViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        tipsView = itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void renderView(Object renderObject, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        tipsView.setText(R.string.item_load_error_text);
        rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickListener(renderObject, "");
            }
        });
    }
}
