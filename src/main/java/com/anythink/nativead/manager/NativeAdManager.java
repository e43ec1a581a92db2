/*
 * Keeps one manager per placement id and passes native ad loading, cache lookup and status queries
 * to an AdLoadManager built for that placement with format code "0". loadAd packs the listener, a
 * copy of the local parameters and the ADX floor info into an AdLoadRequest. fetchNativeAd later
 * takes a cached ad, stamps its tracking detail with the request id and placement, raises its show
 * count and records it in the background. getAdInfoList and getAdStatus read the cache state held
 * by the same AdLoadManager.
 */
package com.anythink.nativead.manager;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;
import com.anythink.core.common.AdCacheRecorder;
import com.anythink.core.common.AdLoadManager;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.base.AdLoadResultListener;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;
import com.anythink.core.common.entity.AdTrackingInfo;
import com.anythink.core.common.util.TrackingInfoUtils;
import com.anythink.core.common.util.thread.TaskManager;
import com.anythink.nativead.unitgroup.NativeAdWrapper;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdManager {
    public static final String TAG = "a";

    private Context appContext;

    private AdLoadManager adManager;
    /**
     * Registry of managers keyed by placement id; a ConcurrentHashMap, so the unlocked first
     * lookup in getInstance can run alongside a put.
     */
    private static Map<String, NativeAdManager> instances = new ConcurrentHashMap<String, NativeAdManager>(3);
    private String placementId;

    private NativeAdManager(Context context, String placementId) {
        // Only the application context is kept, so a manager held in the static map keeps no
        // Activity alive.
        appContext = context.getApplicationContext();
        this.placementId = placementId;
        adManager = AdLoadManager.getInstance(context, placementId, "0");
    }

    /**
     * Double-checked lookup: the second get inside the lock stops two threads from creating
     * managers for the same id. The context is used only when the manager is first built; later
     * calls with another context get the existing instance.
     */
    public static NativeAdManager getInstance(Context context, String placementId) {
        NativeAdManager manager = instances.get(placementId);
        if (manager == null) {
            synchronized (NativeAdManager.class) {
                manager = instances.get(placementId);
                if (manager == null) {
                    manager = new NativeAdManager(context, placementId);
                    instances.put(placementId, manager);
                }
            }
        }
        return manager;
    }

    public final AdCacheInfo fetchNativeAd(String requestId, Map<String, Object> localParams) {
        final AdCacheInfo adResult = adManager.getCachedAd(appContext, false, true, localParams);
        // Returns null when the cache has nothing, or when the cached ad is not a NativeAdWrapper
        // served by a CustomNativeAdapter.
        if (adResult != null && (adResult.getBaseAd() instanceof NativeAdWrapper) && adResult.getAdapter() instanceof CustomNativeAdapter) {

            AdTrackingInfo detail = adResult.getBaseAd().getDetail();
            detail.requestId = requestId;
            // Each fetch counts as one show of this cache entry, so fetching the same entry twice
            // raises the count by two.
            adResult.setShowCount(adResult.getShowCount() + 1);

            // Record the fetched ad on a background thread
            TaskManager.getInstance().runOnBackground(new Runnable() {
                @Override
                public void run() {
                    AdCacheRecorder.getInstance().record(adResult);
                }
            });
            TrackingInfoUtils.fillLocalExtra(localParams, detail);
            TrackingInfoUtils.fillPlacementInfo(placementId, detail);

            return adResult;
        }
        return null;
    }

    public final void loadAd(final Context context, AdLoadResultListener bidResponse, AdLoadEventCallback listener, Map<String, Object> localParams, ATAdxBidFloorInfo adxBidFloorInfo) {
        AdLoadRequest statInfo = new AdLoadRequest();
        statInfo.setContext(context);
        statInfo.callback = listener;

        statInfo.requestType = 0;

        if (localParams != null) {
            try {
                // Copied so that changes the caller makes to its map after this call do not reach
                // the load; if copying throws, localExtra stays unset and the load goes on without
                // it.
                statInfo.localExtra = new HashMap<String, Object>(localParams);
            } catch (Throwable e) {

            }
        }
        //adx需要的参数
        statInfo.adxBidFloorInfo = adxBidFloorInfo;

        adManager.startLoadAd(appContext, "0", placementId, statInfo, bidResponse);
    }

    public final List<ATAdInfo> getAdInfoList(Context requestContext) {
        return adManager.checkValidAdCaches(requestContext);
    }

    public final ATAdStatusInfo getAdStatus(Context requestContext, Map<String, Object> customServerParams) {
        return adManager.checkAdStatus(requestContext, customServerParams);
    }
}
