package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Grid cell for a promoted item placed among the shelf books: its cover and name with an "AD"
 * corner tag; a tap passes the item to the listener.
 */
public class BookShelfAdViewHolder extends BaseViewHolder {
    private ImageView coverView;
    private TextView nameView;
    private TextView desView;
    private TextView tagView;
    private View checkView;
    private View bottomLabel;

    public BookShelfAdViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_shelf_item_book, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        coverView = rootView.findViewById(R.id.iv_cover);
        nameView = rootView.findViewById(R.id.book_name);
        desView = rootView.findViewById(R.id.book_des);
        tagView = rootView.findViewById(R.id.update);
        checkView = rootView.findViewById(R.id.check);
        bottomLabel = rootView.findViewById(R.id.bottom_label_tv);
    }

    @Override
    public ImageView getBookCover() {
        return coverView;
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfItem item = ((BookShelfRenderObject) object).bookShelfItem;
        checkView.setVisibility(View.GONE);
        bottomLabel.setVisibility(View.GONE);
        tagView.setVisibility(View.VISIBLE);
        tagView.setText(R.string.shelf_ad_tag);
        if (item == null) {
            return;
        }
        nameView.setText(item.getBookName());
        desView.setText(item.getTips());
        Glide.with(coverView).load(item.getBookCover()).into(coverView);
        rootView.setOnClickListener(v -> listener.onClickListener(item, ""));
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        coverView.setImageDrawable(null);
    }
}
