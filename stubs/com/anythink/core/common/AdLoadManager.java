// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager.
// One per placement and format. No mediation runs here: the cache stays empty, and a load has
// no result to report (the result listener and event callback declare no methods the app
// implements).
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.common.base.AdLoadResultListener;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoadManager {
    private static final Map<String, AdLoadManager> INSTANCES = new HashMap<>();

    private AdLoadManager() {
    }

    public static synchronized AdLoadManager getInstance(Context context, String placementId, String format) {
        return INSTANCES.computeIfAbsent(placementId + "/" + format, key -> new AdLoadManager());
    }

    public AdCacheInfo getCachedAd(Context context, boolean isShow, boolean needCheckAd, Map<String, Object> localExtra) {
        return null;
    }

    public void startLoadAd(Context context, String format, String placementId, AdLoadRequest request, AdLoadResultListener resultListener) {
    }

    public List<ATAdInfo> checkValidAdCaches(Context context) {
        return new ArrayList<>();
    }

    public ATAdStatusInfo checkAdStatus(Context context, Map<String, Object> customServerParams) {
        return new ATAdStatusInfo(null);
    }
}
