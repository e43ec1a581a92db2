package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rank row that pages through its books one large cover card at a time, turning every three
 * seconds.
 */
public class RankBanner3D extends RankBannerBase {
    private BannerPager pager;
    private final List<RankBook> books = new ArrayList<>();
    private final BannerPager.BannerPagerAdapter<BannerPager.BannerViewHolder> adapter =
            new BannerPager.BannerPagerAdapter<BannerPager.BannerViewHolder>() {
                @Override
                public int getItemCount() {
                    return books.size();
                }

                @Override
                public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
                    RankBook book = books.get(position);
                    bindCard(holder.itemView, book);
                    holder.itemView.setOnClickListener(v -> onBookClick(book, position));
                }

                @Override
                public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_vertical_item, parent, false);
                    return new BannerPager.BannerViewHolder(view);
                }
            };

    public RankBanner3D(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        pager = rootView.findViewById(R.id.bp_rank_banner);
        pager.setLayoutManager(new BannerLayoutManager(activity));
        pager.setDelayTime(3000);
    }

    @Override
    protected void bindBooks(List<RankBook> list) {
        books.clear();
        books.addAll(list);
        pager.setBannerAdapter(adapter);
        pager.startAutoPlay();
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        pager.stopAutoPlay();
    }
}
