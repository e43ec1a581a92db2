package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * List row for a promoted item placed among the shelf books (ShelfAdCell).
 */
public class BookShelfAdViewHolderListStyle extends ShelfAdCell {

    public BookShelfAdViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater, parent, activity, true);
    }
}
