package com.evveza.sea.ad.core.slot;

import java.util.UUID;

/**
 * What a caller asks a pool for: the site, the book context the config depends on, and the
 * request rules. Built with {@link AdRequestConfigBuilder}.
 */
public class AdSlot {
    public int siteId;
    /** Key the request is tracked under; the site unless a tag is set. */
    public int slotKey;
    /** The ad type asked for; the site unless set. */
    public int slotType;
    /** The ad type asked for, as the request report reads it. */
    public int requestConfig;
    public int sceneId;
    public String sessionId;
    public int bookId;
    public int bookType;
    public int chapterId;
    /** 1 layered, 2 serve cached first, 4 serve cached only. */
    public int requestStrategy = 1;
    public int loadPolicy;
    public boolean biddingOnly;
    public boolean configLoaded;
    public int level;
    public String extra = "";
    public int count = 1;
    /** Wait for the whole request in ms, 0 for the pool's default. */
    public int timeout;

    public boolean isBiddingOnly() {
        return biddingOnly;
    }

    public static class AdRequestConfigBuilder {
        private final AdSlot slot = new AdSlot();
        private boolean keySet;
        private boolean typeSet;

        public AdRequestConfigBuilder setSiteId(int siteId) {
            slot.siteId = siteId;
            return this;
        }

        public AdRequestConfigBuilder setTag(int tag) {
            slot.slotKey = tag;
            keySet = true;
            return this;
        }

        public AdRequestConfigBuilder setAdType(int adType) {
            slot.slotType = adType;
            slot.requestConfig = adType;
            typeSet = true;
            return this;
        }

        public AdRequestConfigBuilder setSceneId(int sceneId) {
            slot.sceneId = sceneId;
            return this;
        }

        public AdRequestConfigBuilder setSessionId(String sessionId) {
            slot.sessionId = sessionId;
            return this;
        }

        public AdRequestConfigBuilder setBookId(int bookId) {
            slot.bookId = bookId;
            return this;
        }

        public AdRequestConfigBuilder setBookType(int bookType) {
            slot.bookType = bookType;
            return this;
        }

        public AdRequestConfigBuilder setChapterId(int chapterId) {
            slot.chapterId = chapterId;
            return this;
        }

        public AdRequestConfigBuilder setRequestStrategy(int requestStrategy) {
            slot.requestStrategy = requestStrategy;
            return this;
        }

        public AdRequestConfigBuilder setLoadPolicy(int loadPolicy) {
            slot.loadPolicy = loadPolicy;
            return this;
        }

        public AdRequestConfigBuilder setBiddingOnly(boolean biddingOnly) {
            slot.biddingOnly = biddingOnly;
            return this;
        }

        public AdRequestConfigBuilder setConfig(boolean configLoaded) {
            slot.configLoaded = configLoaded;
            return this;
        }

        public AdRequestConfigBuilder setLevel(int level) {
            slot.level = level;
            return this;
        }

        public AdRequestConfigBuilder setExtra(String extra) {
            slot.extra = extra == null ? "" : extra;
            return this;
        }

        public AdRequestConfigBuilder setCount(int count) {
            slot.count = count;
            return this;
        }

        public AdRequestConfigBuilder setTimeout(int timeout) {
            slot.timeout = timeout;
            return this;
        }

        /**
         * A new slot each time, with its own session id.
         */
        public AdSlot build() {
            AdSlot result = new AdSlot();
            result.siteId = slot.siteId != 0 ? slot.siteId : slot.sceneId;
            result.slotKey = keySet ? slot.slotKey : result.siteId;
            result.slotType = typeSet ? slot.slotType : result.siteId;
            result.requestConfig = typeSet ? slot.requestConfig : result.siteId;
            result.sceneId = slot.sceneId != 0 ? slot.sceneId : result.siteId;
            result.sessionId = slot.sessionId != null ? slot.sessionId : UUID.randomUUID().toString();
            result.bookId = slot.bookId;
            result.bookType = slot.bookType;
            result.chapterId = slot.chapterId;
            result.requestStrategy = slot.requestStrategy;
            result.loadPolicy = slot.loadPolicy;
            result.biddingOnly = slot.biddingOnly;
            result.configLoaded = slot.configLoaded;
            result.level = slot.level;
            result.extra = slot.extra;
            result.count = slot.count;
            result.timeout = slot.timeout;
            return result;
        }
    }
}
