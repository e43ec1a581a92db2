package com.evveza.sea.ad.pool.read.cache.manager.strategy;

import com.evveza.sea.ad.core.bean.AdContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules of the reader pool: which ads only one site may use and how often a source may be
 * asked.
 */
public class PoolStrategy {
    private static final PoolStrategy INSTANCE = new PoolStrategy();
    /** A source is asked at most once in this many ms. */
    static final long MIN_REQUEST_INTERVAL = 1000;
    private final Map<String, Long> lastRequest = new HashMap<>();

    public static PoolStrategy getInstance() {
        return INSTANCE;
    }

    /**
     * Ads restricted to the interstitial site (15).
     */
    public boolean isInterstitialOnly(int onlyUseSite) {
        return onlyUseSite == 15;
    }

    /**
     * Ads restricted to the banner site (5).
     */
    public boolean isBannerOnly(int onlyUseSite) {
        return onlyUseSite == 5;
    }

    /**
     * The source was asked for this site less than a second ago; otherwise the request is noted.
     */
    public synchronized boolean isFrequencyLimited(AdContent content, int siteId) {
        String key = siteId + "_" + content.info.cp + "_" + content.info.placeId;
        long now = System.currentTimeMillis();
        Long last = lastRequest.get(key);
        if (last != null && now - last < MIN_REQUEST_INTERVAL) {
            return true;
        }
        lastRequest.put(key, now);
        return false;
    }
}
