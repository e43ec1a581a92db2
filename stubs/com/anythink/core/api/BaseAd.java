// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Not named by the app: the common type of the ad objects that its adapters hand back
// (CustomNativeAd, NativeAdWrapper) and of AdCacheInfo.getBaseAd().
package com.anythink.core.api;

import com.anythink.core.common.entity.AdTrackingInfo;

public abstract class BaseAd {
    private final AdTrackingInfo detail = new AdTrackingInfo();

    public AdTrackingInfo getDetail() {
        return detail;
    }
}
