package com.evveza.adreader.bean.active;

/**
 * Stored activation state: when the app was first activated, whether that was reported and how
 * many pages have been read since.
 */
public class ActivePagingData {

    public long activeTime;
    public int recordPageNum;
    public boolean isReported;
}
