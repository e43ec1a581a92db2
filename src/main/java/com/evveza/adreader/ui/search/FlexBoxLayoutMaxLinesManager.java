package com.evveza.adreader.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right, wrapping to a new line when the next one does not fit, for
 * at most maxLines lines; items past the last line are not shown. It does not scroll: the list
 * wraps its height around the lines.
 */
public class FlexBoxLayoutMaxLinesManager extends RecyclerView.LayoutManager {

    private int maxLines = Integer.MAX_VALUE;
    private int lastVisiblePosition = RecyclerView.NO_POSITION;

    public FlexBoxLayoutMaxLinesManager(Context context) {
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines <= 0 ? Integer.MAX_VALUE : maxLines;
        requestLayout();
    }

    /**
     * Adapter position of the last item laid out within the line limit, or -1 when none is.
     */
    public int findLastVisibleItemPosition() {
        return lastVisiblePosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        lastVisiblePosition = RecyclerView.NO_POSITION;
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int line = 1;
        int lineHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A line always takes its first item, even one wider than the list.
            if (x > left && x + width > right) {
                line++;
                if (line > maxLines) {
                    removeAndRecycleView(child, recycler);
                    break;
                }
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            lineHeight = Math.max(lineHeight, height);
            lastVisiblePosition = i;
        }
    }
}
