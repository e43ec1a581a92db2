// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// A loaded ad's info, with fixed plain values.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final MaxNativeAd nativeAd;

    public MaxAd(MaxNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "stub";
    }

    public String getNetworkName() {
        return "stub";
    }

    public String getNetworkPlacement() {
        return "stub";
    }

    public String getPlacement() {
        return "stub";
    }

    /** The native assets for an ad from MaxNativeAdLoader, null for the other formats. */
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
