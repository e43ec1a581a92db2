package com.evveza.adreader.util.helper.tracker;

import com.evveza.adreader.util.tracker.BookTracker;

/**
 * The listen screen's name for the recommend record of a position: the same record as
 * {@link BookTracker.ReportTracker#getTracker(String)}.
 */
public final class RecommendTracker {
    private RecommendTracker() {
    }

    public static BookTracker.Tracker of(String positionId) {
        return BookTracker.ReportTracker.getTracker(positionId);
    }
}
