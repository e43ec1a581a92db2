package com.evveza.sea.ad.core.request;

import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.ed.request.AdRequest2;

import java.util.UUID;

/**
 * A pool's request for one ad source: an {@link AdRequest2} with its own request key and the
 * site it is for; content is the source (the same object as adContent).
 */
public class AdRequest extends AdRequest2 {
    public AdContent content;

    /**
     * Builds pool requests; build() gives each one a new request key.
     */
    public static class Builder extends AdRequest2.AdRequestBuilder {
        private int targetSiteId;

        public Builder setTargetSiteId(int targetSiteId) {
            this.targetSiteId = targetSiteId;
            return this;
        }

        @Override
        public AdRequest build() {
            AdRequest2 base = super.build();
            AdRequest request = new AdRequest();
            request.requestAdType = base.requestAdType;
            request.adContent = base.adContent;
            request.sessionId = base.sessionId;
            request.way = base.way;
            request.width = base.width;
            request.height = base.height;
            request.dislike = base.dislike;
            request.extra = base.extra;
            request.enableMatNotify = base.enableMatNotify;
            request.timestamp = base.timestamp;
            request.adKey = base.adKey;
            request.initFlag = base.initFlag;
            request.deviceId = base.deviceId;
            request.debugFlag = base.debugFlag;
            request.requestMode = base.requestMode;
            request.siteCfgId = base.siteCfgId;
            request.bookId = base.bookId;
            request.siteId = base.siteId;
            request.extra2 = base.extra2;
            request.scene = base.scene;
            request.originId = base.originId;
            request.fromPool = base.fromPool;
            request.poolSiteId = base.poolSiteId;
            request.localOption = base.localOption;
            request.forbidEventAnalysis = base.forbidEventAnalysis;
            request.content = base.adContent;
            request.requestKey = UUID.randomUUID().toString();
            request.targetSiteId = targetSiteId != 0 ? targetSiteId : base.siteId;
            request.viewId = request.targetSiteId;
            return request;
        }
    }
}
