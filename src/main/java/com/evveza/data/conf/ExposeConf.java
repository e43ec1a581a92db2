package com.evveza.data.conf;

import java.util.Map;

/**
 * Exposure counts of the exit recommend books (book id -> shown count as text), the time in
 * seconds of their last daily reset and the exposure cap from the exit config.
 */
public interface ExposeConf {
    /** A live map: puts, removes and clear are stored at once. */
    Map<String, String> getExposeMap();

    long getResetTime();

    void setResetTime(long seconds);

    int getMaxExposeCount();

    void setMaxExposeCount(int count);

    default Map<String, String> getExposeCounts() {
        return getExposeMap();
    }

    default int getExposeLimit() {
        return getMaxExposeCount();
    }

    default void setManExposeCnt(int count) {
        setMaxExposeCount(count);
    }
}
