package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Grid cell after the shelf books that invites the user to add more (AddMoreCell).
 */
public class AddMoreViewHolder extends AddMoreCell {

    public AddMoreViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater, parent, activity, false);
    }
}
