package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;

/**
 * A promoted item placed among the shelf books (BookShelfAdViewHolder in the grid,
 * BookShelfAdViewHolderListStyle in the list): its cover and name with an "AD" corner tag; a tap
 * passes the item to the listener.
 */
abstract class ShelfAdCell extends ShelfCellViewHolder {

    ShelfAdCell(LayoutInflater inflater, ViewGroup parent, Activity activity, boolean listStyle) {
        super(inflater, parent, activity, listStyle);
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
