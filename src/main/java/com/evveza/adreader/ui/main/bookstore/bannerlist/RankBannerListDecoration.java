package com.evveza.adreader.ui.main.bookstore.bannerlist;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.util.DensityUtil2;

/**
 * Spacing of the rank banner list: rows keep 12dp from the screen edges, and each banner row
 * (type other than the title header 3) leaves 12dp below it before the next section's header.
 */
public class RankBannerListDecoration extends RecyclerView.ItemDecoration {
    private static final int TYPE_HEADER = 3;

    private final int sidePadding;
    private final int sectionGap;

    public RankBannerListDecoration(Context context) {
        sidePadding = DensityUtil2.dip2px(context, 12);
        sectionGap = DensityUtil2.dip2px(context, 12);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        outRect.left = sidePadding;
        outRect.right = sidePadding;
        if (adapter.getItemViewType(position) != TYPE_HEADER) {
            outRect.bottom = sectionGap;
        }
    }
}
