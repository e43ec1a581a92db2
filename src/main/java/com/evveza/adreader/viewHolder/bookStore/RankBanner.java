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
 * Rank banner row: the rank's books as a horizontal strip of cover cards.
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
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setNestedScrollingEnabled(false);
        adapter = new CardAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void bindBooks(List<RankBook> books) {
        adapter.setBooks(books);
    }
}
