// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager: a cached native ad, the network's
// CustomNativeAd.
package com.anythink.nativead.unitgroup;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAdWrapper extends BaseAd {
    private final CustomNativeAd customNativeAd;

    public NativeAdWrapper(CustomNativeAd customNativeAd) {
        this.customNativeAd = customNativeAd;
    }

    public CustomNativeAd getCustomNativeAd() {
        return customNativeAd;
    }
}
