package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Second-level title inside a recommend section below the shelf (a smaller title than
 * BookShelfSectionHeader1).
 */
public class BookShelfSectionHeader2 extends BookShelfSectionHeader1 {

    public BookShelfSectionHeader2(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater, parent, activity);
    }

    @Override
    protected float titleSize() {
        return 15;
    }
}
