// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A placement's native ad loader, as the SDK's own: makeAdRequest() loads through the placement's
// NativeAdManager (the app's copy of that SDK internal) and reports to the listener; getNativeAd()
// takes the loaded ad from that manager's cache. The local extra goes with the request: the stand-in
// reads the placement's network config from it (AdLoadManager).
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.nativead.manager.NativeAdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra == null ? new HashMap<>() : localExtra;
    }

    public void makeAdRequest() {
        NativeAdManager.getInstance(context, placementId).loadAd(context, null, new AdLoadEventCallback() {
            @Override
            public void onAdLoaded() {
                listener.onNativeAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError error) {
                listener.onNativeAdLoadFail(error);
            }
        }, localExtra, null);
    }

    /** The next loaded ad of the placement, or null when none is cached. */
    public NativeAd getNativeAd() {
        AdCacheInfo cached = NativeAdManager.getInstance(context, placementId).fetchNativeAd(UUID.randomUUID().toString(), localExtra);
        return cached == null ? null : new NativeAd(cached);
    }
}
