/*
 * Feeds banner items to a BannerPager. Each page inflates the banner layout, loads the item's
 * image with Glide and forwards taps to an optional listener. The list is held by reference, not
 * copied, and getItem and getItemCount treat a null list as empty.
 */
package com.evveza.adreader.ui.main.bookclassify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookclassify.bean.ClassifyInfo;
import com.evveza.adreader.util.ItemClickListener;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.common.util.RoundedCornersTransform;

import java.util.List;

public class TopBannerAdapter extends BannerPager.BannerPagerAdapter<BannerPager.BannerViewHolder> {
    List<ClassifyInfo.BannerBean> items;
    Context context;

    public TopBannerAdapter(Context context, List<ClassifyInfo.BannerBean> topsBeans) {
        this.context = context;
        this.items = topsBeans;
    }

    private ItemClickListener<ClassifyInfo.BannerBean> itemClickListener;
    public void setOnItemClickListener(ItemClickListener<ClassifyInfo.BannerBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ClassifyInfo.BannerBean getItem(int index) {
        // Negative or out-of-range indexes return null instead of throwing, e.g. with 3 items,
        // index 3 gives null.
        if (items == null || index >= items.size() || index < 0) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0; otherwise this is just the size, because the inner test only
        // turns a size of 0 into 0.
        return items == null ? 0: items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(BannerPager.BannerViewHolder viewHolder, final int position) {
        // CenterCrop runs before the rounded-corner transform, so the corners are cut on the image
        // after it has been cropped.
        Glide.with(context).load(items.get(position).getImageUrl())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(),
                                new RoundedCornersTransform(context, 10f, true,
                                        true, false, false)))
                .into((AppCompatImageView) viewHolder.getView(R.id.banner_iv));

        // The tap looks the item up again by the bound position when it happens; with no listener
        // set, taps do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) itemClickListener.onItemClick(items.get(position), position);
            }
        });
    }

    @Override
    public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_classify_banner, parent, false);
        return new BannerPager.BannerViewHolder(view);
    }
}
