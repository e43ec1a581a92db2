// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
// Nothing reads the records here, so record() keeps none.
package com.anythink.core.common;

import com.anythink.core.common.entity.AdCacheInfo;

public class AdCacheRecorder {
    private static final AdCacheRecorder INSTANCE = new AdCacheRecorder();

    public static AdCacheRecorder getInstance() {
        return INSTANCE;
    }

    public void record(AdCacheInfo adCacheInfo) {
    }
}
