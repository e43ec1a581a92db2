package com.evveza.adreader.service.event;

/**
 * Posted after books were pulled from the cloud shelf; the cloud shelf screen rereads the local
 * shelf when a refresh is needed.
 */
public class PullCloudyBooksEvent {

    private final boolean needRefresh;

    public PullCloudyBooksEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean needRefresh() {
        return needRefresh;
    }
}
