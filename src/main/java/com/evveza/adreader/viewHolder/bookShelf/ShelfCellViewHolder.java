package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A shelf cell that holds no book of the user's (the "add more" cell, a promoted item), in the
 * grid cell layout or the list row layout: the views both layouts have, under each layout's ids.
 */
abstract class ShelfCellViewHolder extends BaseViewHolder {
    final ImageView coverView;
    final TextView nameView;
    final TextView desView;
    final View checkView;
    final TextView tagView;
    final View bottomLabel;

    ShelfCellViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity, boolean listStyle) {
        super(inflater.inflate(listStyle ? R.layout.fragment_book_shelf_item_book_ll
                : R.layout.fragment_book_shelf_item_book, parent, false), activity);
        coverView = rootView.findViewById(R.id.iv_cover);
        nameView = rootView.findViewById(R.id.book_name);
        desView = rootView.findViewById(listStyle ? R.id.item_book_state : R.id.book_des);
        checkView = rootView.findViewById(listStyle ? R.id.book_check : R.id.check);
        tagView = rootView.findViewById(listStyle ? R.id.book_state : R.id.update);
        bottomLabel = rootView.findViewById(R.id.bottom_label_tv);
    }
}
