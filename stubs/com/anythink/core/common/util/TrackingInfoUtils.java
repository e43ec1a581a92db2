// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
// No tracking is sent here, so there is nothing to fill in.
package com.anythink.core.common.util;

import com.anythink.core.common.entity.AdTrackingInfo;

import java.util.Map;

public class TrackingInfoUtils {
    private TrackingInfoUtils() {
    }

    public static void fillLocalExtra(Map<String, Object> localExtra, AdTrackingInfo trackingInfo) {
    }

    public static void fillPlacementInfo(String placementId, AdTrackingInfo trackingInfo) {
    }
}
