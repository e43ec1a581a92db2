// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK internal named by the app's copy of NativeAdManager: the host's part of a load, one manager
// per placement and format ("0" native, "1" reward video, "3" interstitial, "4" splash). The
// placement's network config, which the SDK has from its server, comes here with the request's local
// extra (the app's ad config source extras): "adapter" names a custom network's adapter class, which is
// created by name (an adapter of the format's base) and loaded with the config as its server extra;
// "networkFirmId" is that network's id in the ad's info. Without an adapter the stand-in's own network
// loads one placeholder ad of the format. A loaded ad is cached for getCachedAd (taken once) as the
// format's result: a native ad is the network's CustomNativeAd (in a NativeAdWrapper); a full-screen ad
// is held and shown by its adapter, loaded once the network reports the ad's data. The request's
// callback hears of the load or its error.
package com.anythink.core.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.common.base.AdLoadResultListener;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.unitgroup.NativeAdWrapper;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdLoadManager {
    public static final String NATIVE = "0";
    public static final String REWARD_VIDEO = "1";
    public static final String INTERSTITIAL = "3";
    public static final String SPLASH = "4";

    /** The adapter base of each format. */
    private static final Map<String, Class<? extends ATBaseAdAdapter>> ADAPTER_BASES = new HashMap<>();

    static {
        ADAPTER_BASES.put(NATIVE, CustomNativeAdapter.class);
        ADAPTER_BASES.put(REWARD_VIDEO, CustomRewardVideoAdapter.class);
        ADAPTER_BASES.put(INTERSTITIAL, CustomInterstitialAdapter.class);
        ADAPTER_BASES.put(SPLASH, CustomSplashAdapter.class);
    }

    private static final Map<String, AdLoadManager> INSTANCES = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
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
            adapter = adapterClass == null ? placeholder(format)
                    : ADAPTER_BASES.get(format).cast(Class.forName(String.valueOf(adapterClass)).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            mainHandler.post(() -> request.callback.onAdLoadFail(new AdError("4001", "no adapter " + adapterClass)));
            return;
        }
        adapter.setLoadListener(new ATBaseAdAdapter.LoadListener() {
            @Override
            public void onAdDataLoaded() {
                if (!NATIVE.equals(format)) {
                    loaded(null);
                }
            }

            @Override
            public void onAdCacheLoaded(BaseAd ad) {
                if (NATIVE.equals(format)) {
                    loaded(new NativeAdWrapper((CustomNativeAd) ad));
                }
            }

            private void loaded(BaseAd ad) {
                int firmId = 0;
                try {
                    firmId = Integer.parseInt(String.valueOf(config.get("networkFirmId")));
                } catch (NumberFormatException e) {
                    // not named: the stand-in's own network
                }
                synchronized (AdLoadManager.this) {
                    cache.add(new AdCacheInfo(ad, adapter, new ATAdInfo(firmId, adapter.getNetworkPlacementId())));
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

    // region the stand-in's own network: one placeholder ad of the format per load

    private static ATBaseAdAdapter placeholder(String format) {
        switch (format) {
            case REWARD_VIDEO:
                return new PlaceholderRewardVideoAdapter();
            case INTERSTITIAL:
                return new PlaceholderInterstitialAdapter();
            case SPLASH:
                return new PlaceholderSplashAdapter();
            default:
                return new PlaceholderAdapter();
        }
    }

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

    /** Nothing is drawn: it reports play start, play end and the reward, then a second later closed. */
    static final class PlaceholderRewardVideoAdapter extends CustomRewardVideoAdapter {
        private boolean ready;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
            ready = true;
            mLoadListener.onAdDataLoaded();
        }

        @Override
        public boolean isAdReady() {
            return ready;
        }

        @Override
        public void show(Activity activity) {
            final EventListener listener = mImpressionListener;
            ready = false;
            mainHandler.post(() -> {
                listener.onRewardedVideoAdPlayStart();
                listener.onRewardedVideoAdPlayEnd();
                listener.onReward();
            });
            mainHandler.postDelayed(listener::onRewardedVideoAdClosed, 1000);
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

    /** Nothing is drawn: it reports shown, then a second later closed. */
    static final class PlaceholderInterstitialAdapter extends CustomInterstitialAdapter {
        private boolean ready;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
            ready = true;
            mLoadListener.onAdDataLoaded();
        }

        @Override
        public boolean isAdReady() {
            return ready;
        }

        @Override
        public void show(Activity activity) {
            final EventListener listener = mImpressListener;
            ready = false;
            mainHandler.post(listener::onInterstitialAdShow);
            mainHandler.postDelayed(listener::onInterstitialAdClose, 1000);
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

    /**
     * Fills the container with a grey "Ad" text (a click on it reports a click), reports shown, then
     * dismissed.
     */
    static final class PlaceholderSplashAdapter extends CustomSplashAdapter {
        private boolean ready;

        @Override
        public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
            ready = true;
            mLoadListener.onAdDataLoaded();
        }

        @Override
        public boolean isAdReady() {
            return ready;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            final EventListener listener = mImpressionListener;
            if (container == null) {
                return;
            }
            ready = false;
            TextView placeholder = new TextView(container.getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainHandler.post(() -> {
                listener.onSplashAdShow();
                listener.onSplashAdDismiss();
            });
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

    // endregion
}
