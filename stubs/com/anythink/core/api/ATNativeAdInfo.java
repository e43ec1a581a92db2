// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Only its nested AdPrepareInfo is named by the app (CustomNativeAd.registerListener).
package com.anythink.core.api;

public class ATNativeAdInfo {
    public static class AdPrepareInfo {
    }
}
