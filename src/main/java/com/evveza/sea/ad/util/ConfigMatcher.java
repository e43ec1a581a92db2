package com.evveza.sea.ad.util;

import com.evveza.common.YYUtils;

/**
 * Matches the time windows of the full-screen config.
 */
public final class ConfigMatcher {

    private ConfigMatcher() {
    }

    /**
     * Now lies inside start..end (HH:mm).
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        return YYUtils.isInTime(startTime, endTime);
    }
}
