package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Load-error row under the recommend sections; a tap asks the listener to retry.
 */
public class BookShelfSectionError extends BaseViewHolder {
    private TextView textView;

    public BookShelfSectionError(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), activity);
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
        rootView.setOnClickListener(v -> listener.onClickListener(object, ""));
    }
}
