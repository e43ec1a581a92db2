package com.evveza.sea.ad.stat;

import com.evveza.sea.ad.biz.tracker.AdShowTracker;

/**
 * Ends the timing of a full-screen ad after it failed.
 */
public final class AdStatHelper {
    private AdStatHelper() {
    }

    public static void release() {
        AdShowTracker.getInstance().reset();
    }
}
