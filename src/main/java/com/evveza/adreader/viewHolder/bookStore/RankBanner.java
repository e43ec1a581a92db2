package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;

import java.util.List;

/**
 * Rank banner row: the rank's books as a horizontal strip of cover cards. The grid rows
 * (RankBannerTabs, RankBannerTabsLong) lay the same cards out in their own way and may show fewer.
 */
public class RankBanner extends RankBannerBase {
    private CardAdapter adapter;

    public RankBanner(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        RecyclerView list = rootView.findViewById(R.id.rv_rank_banner);
        list.setLayoutManager(newLayoutManager(activity));
        list.setNestedScrollingEnabled(false);
        adapter = new CardAdapter();
        list.setAdapter(adapter);
    }

    /**
     * Called from the constructor (through instantiateUI): may read no field of a subclass.
     */
    protected RecyclerView.LayoutManager newLayoutManager(Activity activity) {
        return new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
    }

    /**
     * How many of the rank's books the row shows.
     */
    protected int maxBooks() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected void bindBooks(List<RankBook> books) {
        int max = maxBooks();
        adapter.setBooks(books.size() > max ? books.subList(0, max) : books);
    }
}
