/*
 * Holds per-ad fields as public, mutable members read and written directly, with helpers that
 * classify errorCode and mode; AdInfo's defaults take network names, placement and level from
 * here.
 */
package com.evveza.sea.ad.ed.callback.data;

public class AdData {

    public boolean hasError() {
        return errorCode != 0;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    public boolean isSettledMode() {
        // Modes 2 and 3 both count as settled; Mode below names only 0 and 1.
        return mode == 2 || mode == 3;
    }

    public boolean isBiddingMode() {
        return mode == 1;
    }

    public int index;
    public String title;
    public String description;
    public int expireTime;
    public int duration;
    public int priority;
    public int width;
    public int height;
    public int fillCount;
    public boolean closable;
    public boolean clickable;
    public int level;
    public int errorCode;
    public int weight;
    public int retryCount;
    public int sourceType;
    public boolean muted;
    public long timestamp;
    public int bidCount;
    public int adStatus;
    /**
     * Strings start empty rather than null, so AdInfo's non-empty checks pass over fields nobody
     * set.
     */
    public String adId = "";
    public String placement = "";
    public String slotId = "";
    public String sourceTag = "";
    public int mode = 0;
    public int viewType = 0;
    public int cacheState = 0;
    public String bidId = "";
    public int ratioLevel = 0;
    public float rate = 0.0f;
    public float score = 0.0f;
    /**
     * An untouched range runs from 0 to Integer.MAX_VALUE.
     */
    public int maxValue = Integer.MAX_VALUE;
    public int minValue = 0;
    public boolean enabled = false;
    public String viewData = "";
    public boolean visibleFlag = false;
    /** Network behind the mediation (adSource and networkSource are the same). */
    public String adSource = "";
    public String networkSource = "";
    public String networkName = "";
    /** Unit id the network actually served (adSourcePlace and placementId are the same). */
    public String adSourcePlace = "";
    public String placementId = "";
    public String desc = "";
    /** Site the ad was finally shown on. */
    public int usedSlot;


    /**
     * Constants for mode, matching isNormalMode and isBiddingMode.
     */
    public interface Mode {
        int NORMAL = 0;
        int BIDDING = 1;
    }
}
