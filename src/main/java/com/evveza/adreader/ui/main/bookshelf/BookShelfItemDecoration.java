package com.evveza.adreader.ui.main.bookshelf;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.common.util.Util;

import java.util.function.IntSupplier;

/**
 * Spacing of the shelf grid: the book cells (one span of three) get even gaps between columns and
 * a gap above each row; header rows and full-width rows keep their own layout. The header count is
 * read at each layout, since header rows come and go.
 */
public class BookShelfItemDecoration extends RecyclerView.ItemDecoration {
    private final IntSupplier headerCount;
    private final int edge;
    private final int rowGap;

    public BookShelfItemDecoration(IntSupplier headerCount) {
        this.headerCount = headerCount;
        this.edge = Util.Size.dp2px(16f);
        this.rowGap = Util.Size.dp2px(12f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < headerCount.getAsInt()) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager) || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() != 1 || spanCount <= 1) {
            return;
        }
        // Each cell gives up the same width: the two outer edges plus the gaps between columns,
        // shared out so that every column is as wide as the others.
        int column = lp.getSpanIndex();
        int gap = edge;
        int total = edge * 2 + gap * (spanCount - 1);
        int perCell = total / spanCount;
        int left = edge - column * (perCell - gap);
        outRect.left = left;
        outRect.right = perCell - left;
        outRect.top = rowGap;
    }
}
