package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;

import java.util.List;

/**
 * Rank banner row with the books in a three-column grid of cover cards.
 */
public class RankBannerTabs extends RankBannerBase {
    private CardAdapter adapter;

    public RankBannerTabs(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        RecyclerView list = rootView.findViewById(R.id.rv_rank_banner);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setNestedScrollingEnabled(false);
        adapter = new CardAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void bindBooks(List<RankBook> books) {
        adapter.setBooks(books.size() > 6 ? books.subList(0, 6) : books);
    }
}
