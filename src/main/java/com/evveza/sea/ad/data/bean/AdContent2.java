package com.evveza.sea.ad.data.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad source of a site's ad config, as the ad server sends it in "adList": the network (cp),
 * its app key and placement, the request type and count, the price settings and the display
 * rules. The callers read the same entry under several names (stage/level, adType/requestType,
 * count/requestCount, placeId/unitId/adUnitId/adConfig); {@link #normalize()} fills the
 * aliases from whichever name the JSON carried.
 */
public class AdContent2 implements Serializable {

    /** Network key: admob, MAX, topon, Mintegral, pangle, liftoff or a new-API platform. */
    public String cp = "";
    /** Same as cp, the name the test harness sets. */
    public String cpCode = "";
    /** Network label shown in logs. */
    public String sourceName = "";
    /** The network's app id. */
    public String appKey = "";
    /** Unit id configured on the ad server (代码位). */
    public String placeId = "";
    public String unitId = "";
    public String adUnitId = "";
    /** AdMob unit id, the name the AdMob loaders read. */
    public String adConfig = "";
    /** Cache key of the source, see AdAppChecker.buildKey. */
    public String key = "";
    /** Site the source was configured for (广告位). */
    public int siteId;
    public String adKey = "";
    public String placementId = "";
    /** The network key and app key under the names the loader factory reads. */
    public String posId = "";
    public String appId = "";

    /** Request type: 10 splash, 11 reward, 13 insert, 16 preload, 17 insert reward, 60.. feed. */
    public int adType;
    public int requestType;
    public int showStyle;
    public int position;
    public int count = 1;
    public int requestCount = 1;
    /** Tier (阶数) of the source in the layered request. */
    public int level;
    public int stage;

    /** 0 normal (reserve price), 1 bidding. */
    public int mode;
    public int weight;
    public int price;
    public int priority;
    public int enabled = 1;
    public int rankType;
    public int retryCount;
    public int pageSize = 1;
    public String title = "";
    /** Load timeout in seconds. */
    public int timeout;
    public int loadTimeout;
    /** Banner refresh in seconds. */
    public int refreshTime;
    /** 1: the refresh time is taken from {@link #refreshTiers} by price. */
    public int customRefresh;
    public List<RefreshTier> refreshTiers;
    /** Site the ads of this source may only be used for (0: any). */
    public int onlyUseSite;
    /** 1: the source may be used for dynamic fill. */
    public int dynamicFill;

    public int renderType = 1;
    public int priceLevel;
    public int insuredEcpm;
    public int sourceType;
    public String sourceCode = "";
    public int priceFloor;
    public int platform;
    public int bidRatio = 100;
    public int preload;
    /** Minutes the loaded ad stays usable. */
    public int expireTime = 30;

    public Map<String, String> extras = new HashMap<>();

    /**
     * Banner refresh interval used for ads whose sort price is at least minPrice.
     */
    public static class RefreshTier implements Serializable {
        public int minPrice;
        public int refreshTime;
    }

    /**
     * Fills every alias from the name that carries a value, so each caller's name reads the
     * same setting. Returns this.
     */
    public AdContent2 normalize() {
        if (isEmpty(cp)) cp = isEmpty(cpCode) ? "" : cpCode;
        if (isEmpty(cpCode)) cpCode = cp;
        if (isEmpty(sourceName)) sourceName = cp;
        if (isEmpty(placeId)) placeId = first(unitId, adUnitId, adConfig);
        if (isEmpty(unitId)) unitId = placeId;
        if (isEmpty(adUnitId)) adUnitId = placeId;
        if (isEmpty(adConfig)) adConfig = placeId;
        if (isEmpty(sourceCode)) sourceCode = placeId;
        if (isEmpty(key)) key = cp + "_" + placeId;
        posId = cp;
        appId = appKey == null ? "" : appKey;
        if (adType == 0) adType = requestType;
        if (requestType == 0) requestType = adType;
        if (level == 0) level = stage;
        stage = level;
        if (count <= 0 || (count == 1 && requestCount > 1)) count = requestCount > 0 ? requestCount : 1;
        requestCount = count;
        if (loadTimeout <= 0) loadTimeout = timeout;
        if (timeout <= 0) timeout = loadTimeout;
        if (insuredEcpm <= 0) insuredEcpm = price;
        if (bidRatio <= 0) bidRatio = 100;
        if (extras == null) extras = new HashMap<>();
        setSite(siteId);
        return this;
    }

    /**
     * Sets the site under all of its names.
     */
    public void setSite(int siteId) {
        this.siteId = siteId;
        this.adKey = String.valueOf(siteId);
        this.placementId = String.valueOf(siteId);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!isEmpty(v)) return v;
        }
        return "";
    }

    @Override
    public String toString() {
        return "AdContent2{cp=" + cp + ", placeId=" + placeId + ", adType=" + adType + ", level=" + level
                + ", mode=" + mode + ", price=" + price + "}";
    }
}
