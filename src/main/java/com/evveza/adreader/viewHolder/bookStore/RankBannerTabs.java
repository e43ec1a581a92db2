package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rank banner row with the books in a three-column grid of cover cards (two rows: six books).
 */
public class RankBannerTabs extends RankBanner {

    public RankBannerTabs(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    protected RecyclerView.LayoutManager newLayoutManager(Activity activity) {
        return new GridLayoutManager(activity, 3);
    }

    @Override
    protected int maxBooks() {
        return 6;
    }
}
