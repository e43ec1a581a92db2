package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Grid cell for a promoted item placed among the shelf books (ShelfAdCell).
 */
public class BookShelfAdViewHolder extends ShelfAdCell {

    public BookShelfAdViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater, parent, activity, false);
    }
}
