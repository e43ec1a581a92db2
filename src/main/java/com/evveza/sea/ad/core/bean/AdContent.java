package com.evveza.sea.ad.core.bean;

import com.evveza.sea.ad.data.bean.AdContent2;

import java.io.Serializable;

/**
 * One ad source as the loaders use it. The callers read the source entry under several group
 * names (info, place, config, placement, siteInfo, configLoaded, detail); all of them are the
 * same {@link AdContent2}.
 */
public class AdContent implements Serializable {
    public AdContent2 info;
    public AdContent2 place;
    public AdContent2 config;
    public AdContent2 placement;
    public AdContent2 siteInfo;
    public AdContent2 configLoaded;
    /** Carries the network key as posId and the app key as appId. */
    public AdContent2 detail;

    public AdContent(AdContent2 content) {
        AdContent2 c = content == null ? new AdContent2() : content;
        c.normalize();
        info = c;
        place = c;
        config = c;
        placement = c;
        siteInfo = c;
        configLoaded = c;
        detail = c;
    }

    /**
     * Bidding sources (mode 1) report their own price; the others use the configured one.
     */
    public boolean isBidding() {
        return info.mode == 1;
    }

    public boolean isBiddingMode() {
        return isBidding();
    }

    public boolean isDynamicFill() {
        return info.dynamicFill == 1;
    }

    public boolean hasCustomRefresh() {
        return info.customRefresh == 1;
    }

    /**
     * Refresh interval (seconds) of the highest price tier the price reaches; 0 when none.
     */
    public int getRefreshTime(int sortPrice) {
        int result = 0;
        int best = Integer.MIN_VALUE;
        if (info.refreshTiers != null) {
            for (AdContent2.RefreshTier tier : info.refreshTiers) {
                if (tier != null && sortPrice >= tier.minPrice && tier.minPrice >= best) {
                    best = tier.minPrice;
                    result = tier.refreshTime;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return String.valueOf(info);
    }
}
