package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * List row after the shelf books that invites the user to add more (AddMoreCell).
 */
public class AddMoreViewHolderListStyle extends AddMoreCell {

    public AddMoreViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater, parent, activity, true);
    }
}
