package com.evveza.adreader.util;

import android.app.Activity;

import com.evveza.adreader.activity.base.YYActivityManager;

/**
 * The book open in the reader in front, if any.
 */
public final class ReadBookState {
    private ReadBookState() {
    }

    /** The id of the book the reader in front shows; 0 when the reader isn't in front. */
    public static int getCurrentBookId() {
        Activity activity = YYActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()
                || !DensityUtil2.READ_ACTIVITY.equals(activity.getClass().getName())
                || activity.getIntent() == null) {
            return 0;
        }
        return activity.getIntent().getIntExtra(DensityUtil2.EXTRA_BOOK_ID, 0);
    }
}
