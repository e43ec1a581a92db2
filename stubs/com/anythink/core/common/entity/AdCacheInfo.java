// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
// A cached ad with its adapter, its info and show count.
package com.anythink.core.common.entity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.BaseAd;

public class AdCacheInfo {
    private final BaseAd baseAd;
    private final ATBaseAdAdapter adapter;
    private final ATAdInfo adInfo;
    private int showCount;

    public AdCacheInfo(BaseAd baseAd, ATBaseAdAdapter adapter, ATAdInfo adInfo) {
        this.baseAd = baseAd;
        this.adapter = adapter;
        this.adInfo = adInfo;
    }

    public BaseAd getBaseAd() {
        return baseAd;
    }

    public ATBaseAdAdapter getAdapter() {
        return adapter;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
