package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Row shown while the shelf has no books: a hint, and a tap that opens the book store.
 */
public class BookShelfEmptyViewHolder extends BaseViewHolder {
    private ImageView imageView;
    private TextView textView;

    public BookShelfEmptyViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        imageView = rootView.findViewById(R.id.iv_tips);
        textView = rootView.findViewById(R.id.tv_tips);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        imageView.setImageResource(R.drawable.error_no_content);
        textView.setText(R.string.shelf_empty_tips);
        rootView.setOnClickListener(v -> {
            DensityUtil2.openRoute(activity, "evveza://tab/bookStore", "", "20");
            listener.onClickListener(object, "20");
        });
    }
}
