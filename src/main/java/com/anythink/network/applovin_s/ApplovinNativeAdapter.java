/*
 * Adapts MAX native ads to the framework's native adapter contract. As in the other adapters, both
 * the plain load and the bidding entry point initialise the SDK through ApplovinInitManager and
 * then call loadCustomNetworkAdInner, where a non-null bidding listener selects the bidding
 * channel. Each successful load wraps the result in an ApplovinNativeAd stored in the nativeAd
 * field. The loader's revenue and click callbacks forward impression and click events to whichever
 * wrapper that field holds at the time.
 */
package com.anythink.network.applovin_s;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.common.YYLog;

import java.util.Map;
import java.util.UUID;

public class ApplovinNativeAdapter extends CustomNativeAdapter {
    private static final String TAG = "ApplovinNativeAdapter";

    /**
     * Unit id taken from the server map; stays unset if the value is missing or not a String.
     */
    String placementId;

    /**
     * Latest wrapped ad. The loader callbacks read this field, so they notify whichever wrapper is
     * current, and destory clears it.
     */
    ApplovinNativeAd nativeAd;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverMap, final Map<String, Object> localExtra) {
        // On the plain path an init failure reports an empty code plus the init message to
        // mLoadListener.
        ApplovinInitManager.getInstance().initSDK(context, serverMap, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverMap, localExtra, null);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void loadCustomNetworkAdInner(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // A value that is not a String throws ClassCastException here; it is caught, placementId
        // keeps its earlier value, and the empty check below decides what happens next.
        try {
            placementId = (String) serverExtra.get("unit_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(placementId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("native placementId is null or empty"), null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "native placementId is null or empty");
                }
            }
            return;
        }

        // The loader is built on the application context, so this adapter does not need an
        // Activity.
        final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(placementId, context.getApplicationContext());
        // The revenue-paid callback is used as the impression signal for the wrapper; it does
        // nothing until a load has set nativeAd.
        nativeAdLoader.setRevenueListener(ad -> {
            YYLog.logD(TAG, "onAdDisplayed ----- maxAd:" + ad);
            if (nativeAd != null) {
                nativeAd.notifyAdImpression();
            }
        });

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                YYLog.logD(TAG, "onNativeAdLoaded ----- maxAd:" + ad);

                final String requestId = UUID.randomUUID().toString();

                // The wrapper gets the loader as well as the ad, so it can render and later
                // destroy both.
                nativeAd = new ApplovinNativeAd(nativeAdLoader, ad);
                // The same UUID is stored on the wrapper and also sent as the bid's request id.
                nativeAd.setBiddingToken(requestId);
                if (biddingListener != null) {
                    // A successful bid passes the wrapped ad as the cached object, and a plain
                    // load hands it to onAdCacheLoaded.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ApplovinInitManager.getInstance().getSortPrice(), ApplovinInitManager.getInstance().getRevenue(ad), requestId, null, ATAdConst.CURRENCY.USD), nativeAd);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(nativeAd);
                    }
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                YYLog.logD(TAG, "onAdLoaded failed ----- code:" + error.getCode() + "  message: " + error.getMessage());
                // A bidding failure carries only the message; the plain path also passes the code
                // converted to a string.
                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(ATBiddingResult.fail(error.getMessage()));
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                super.onNativeAdClicked(ad);
                YYLog.logD(TAG, "onNativeAdClicked ----- maxAd:" + ad);
                if (nativeAd != null) {
                    nativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onNativeAdExpired(@NonNull final MaxAd ad) {
                super.onNativeAdExpired(ad);
            }
        });
        nativeAdLoader.loadAd();
    }

    @Override
    public String getNetworkSDKVersion() {
        return ApplovinInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return ApplovinInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Destroying the wrapper frees its ad and loader; placementId is left as it is.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        ApplovinInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverExtra, localExtra, biddingListener);
            }

            @Override
            public void onFail(String message) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        return true;
    }

}
