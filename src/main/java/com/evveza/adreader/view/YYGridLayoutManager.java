package com.evveza.adreader.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists whose data changes while a layout pass runs: an inconsistency
 * detected during layout is logged and the pass is dropped instead of crashing the screen.
 */
public class YYGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "YYGridLayoutManager";

    public YYGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public YYGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layout dropped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
