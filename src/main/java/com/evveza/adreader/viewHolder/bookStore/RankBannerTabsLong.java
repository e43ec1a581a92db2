package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Rank banner row for long lists: the books in a three-column grid (all of them, where
 * RankBannerTabs shows two rows).
 */
public class RankBannerTabsLong extends RankBannerTabs {

    public RankBannerTabsLong(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    protected int maxBooks() {
        return Integer.MAX_VALUE;
    }
}
