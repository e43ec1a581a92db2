package com.evveza.adreader.ui.main.rankList.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Footer of a rank list that has loaded all its books: says so, and offers the rank's classify
 * page ("more"), which the listener opens through its long-click callback.
 */
public class ShowMoreViewHolder extends BaseViewHolder {
    private TextView endView;
    private TextView moreView;

    public ShowMoreViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        endView = itemView.findViewById(R.id.rank_show_more_end);
        moreView = itemView.findViewById(R.id.rank_show_more_btn);
    }

    @Override
    public void renderView(Object renderObject, ViewHolderListener listener) {
        super.renderView(renderObject, listener);
        endView.setText(R.string.rank_list_no_more);
        // Without the rank's info there is no classify page to go to.
        moreView.setVisibility(renderObject == null ? View.GONE : View.VISIBLE);
        moreView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLongClick(renderObject, "");
            }
        });
    }
}
