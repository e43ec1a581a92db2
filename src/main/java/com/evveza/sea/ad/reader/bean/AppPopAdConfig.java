package com.evveza.sea.ad.reader.bean;

/**
 * The app-enter popup's config for the user's activity tags (data of /app/ad/popConfig).
 */
public class AppPopAdConfig {
    /** Popups per day. */
    public int popCount;
    /** 1: only on the day of install, 2: any day. */
    public int popTime;
    /** Seconds read today before the popup may show. */
    public int readTime;
    /** Request timeout in ms. */
    public int reqTimeLimit;

    public int getReadTime() {
        return readTime;
    }

    public int getReqTimeLimit() {
        return reqTimeLimit;
    }

    @Override
    public String toString() {
        return "AppPopAdConfig{popCount=" + popCount + ", popTime=" + popTime + ", readTime=" + readTime
                + ", reqTimeLimit=" + reqTimeLimit + "}";
    }
}
