package com.evveza.adreader.viewHolder.bookVault;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * "Load failed, tap to retry" row at the end of a paged list; a tap is passed to the listener,
 * whose host loads the page again.
 */
public class LoadErrorViewHolder extends BaseViewHolder {
    private TextView textView;

    public LoadErrorViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        textView = rootView.findViewById(R.id.item_vh_text);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        textView.setText(R.string.item_load_error_text);
        textView.setTextColor(textView.getResources().getColor(R.color.color_theme));
        rootView.setOnClickListener(v -> listener.onClickListener(object, ""));
    }
}
