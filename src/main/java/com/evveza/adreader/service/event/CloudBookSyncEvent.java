package com.evveza.adreader.service.event;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

/**
 * Result of a cloud shelf sync: either an upload request or the pulled cloud shelf.
 */
public class CloudBookSyncEvent {

    private final boolean success;
    private final boolean upload;
    private final QueryCloudyShelfBean cloudyShelf;

    public CloudBookSyncEvent(boolean success, boolean upload, QueryCloudyShelfBean cloudyShelf) {
        this.success = success;
        this.upload = upload;
        this.cloudyShelf = cloudyShelf;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isUpload() {
        return upload;
    }

    public QueryCloudyShelfBean getCloudyShelf() {
        return cloudyShelf;
    }
}
