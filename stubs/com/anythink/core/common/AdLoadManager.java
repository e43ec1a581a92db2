// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager: the host's part of a native load
// (format "0"), one manager per placement and format. The placement's network config, which the
// SDK has from its server, comes here with the request's local extra (the app's ad config source
// extras): "adapter" names a custom network's adapter class, which is created by name and loaded
// with the config as its server extra; "networkFirmId" is that network's id in the ad's info.
// Without an adapter the stand-in's own network loads one placeholder ad. A loaded ad is cached
// for getCachedAd (taken once) and the request's callback hears of the load or its error.
package com.anythink.core.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.base.AdLoadResultListener;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;
import com.anythink.nativead.unitgroup.NativeAdWrapper;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdLoadManager {
    private static final Map<String, AdLoadManager> INSTANCES = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<AdCacheInfo> cache = new LinkedList<>();

    private AdLoadManager() {
    }

    public static synchronized AdLoadManager getInstance(Context context, String placementId, String format) {
        return INSTANCES.computeIfAbsent(placementId + "/" + format, key -> new AdLoadManager());
    }

    public synchronized AdCacheInfo getCachedAd(Context context, boolean isShow, boolean needCheckAd, Map<String, Object> localExtra) {
        return cache.poll();
    }

    public void startLoadAd(Context context, String format, String placementId, AdLoadRequest request, AdLoadResultListener resultListener) {
        Map<String, Object> config = request.localExtra == null ? new HashMap<>() : request.localExtra;
        Object adapterClass = config.get("adapter");
        ATBaseAdAdapter adapter;
        try {
            adapter = adapterClass == null ? new PlaceholderAdapter()
                    : (ATBaseAdAdapter) Class.forName(String.valueOf(adapterClass)).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            mainHandler.post(() -> request.callback.onAdLoadFail(new AdError("4001", "no adapter " + adapterClass)));
            return;
        }
        adapter.setLoadListener(new ATBaseAdAdapter.LoadListener() {
            @Override
            public void onAdDataLoaded() {
            }

            @Override
            public void onAdCacheLoaded(BaseAd ad) {
                int firmId = 0;
                try {
                    firmId = Integer.parseInt(String.valueOf(config.get("networkFirmId")));
                } catch (NumberFormatException e) {
                    // not named: the stand-in's own network
                }
                synchronized (AdLoadManager.this) {
                    cache.add(new AdCacheInfo(new NativeAdWrapper((CustomNativeAd) ad), adapter,
                            new ATAdInfo(firmId, adapter.getNetworkPlacementId())));
                }
                request.callback.onAdLoaded();
            }

            @Override
            public void onAdLoadError(String code, String message) {
                request.callback.onAdLoadFail(new AdError(code, message));
            }
        });
        mainHandler.post(() -> adapter.loadCustomNetworkAd(context, config, config));
    }

    public synchronized List<ATAdInfo> checkValidAdCaches(Context context) {
        List<ATAdInfo> infos = new ArrayList<>();
        for (AdCacheInfo cached : cache) {
            infos.add(cached.getAdInfo());
        }
        return infos;
    }

    public synchronized ATAdStatusInfo checkAdStatus(Context context, Map<String, Object> customServerParams) {
        return new ATAdStatusInfo(cache.isEmpty() ? null : cache.peek().getAdInfo());
    }

    /** The stand-in's own network: one placeholder native ad per load. */
    static final class PlaceholderAdapter extends CustomNativeAdapter {
        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
            CustomNativeAd ad = new CustomNativeAd();
            ad.setTitle("TopOn ad");
            ad.setDescriptionText("Placeholder native ad");
            ad.setCallToActionText("Open");
            mLoadListener.onAdCacheLoaded(ad);
        }

        @Override
        public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
            return false;
        }

        @Override
        public void destory() {
        }

        @Override
        public String getNetworkName() {
            return "topon";
        }

        @Override
        public String getNetworkPlacementId() {
            return "stub";
        }

        @Override
        public String getNetworkSDKVersion() {
            return "";
        }
    }
}
