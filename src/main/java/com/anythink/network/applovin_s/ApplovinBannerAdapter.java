/*
 * Bridges AppLovin MAX banners into the mediation framework, for both a plain waterfall load and a
 * client-side bid. Both entry points first run ApplovinInitManager.initSDK and, on success, call
 * loadCustomNetworkAdInner. That method reads the unit id, builds a MaxAdView with auto refresh
 * stopped, and reports the outcome to the bidding listener when one was passed, or otherwise to
 * mLoadListener. The created view is the banner returned by getBannerView, and click and display
 * events go to mImpressionEventListener until destory releases the view.
 */
package com.anythink.network.applovin_s;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.Map;
import java.util.UUID;

public class ApplovinBannerAdapter extends CustomBannerAdapter {

    /**
     * AppLovin unit id read from the serverExtra key "unit_id"; null before a load and after
     * destory.
     */
    String placementId;
    MaxAdView maxAdView;

    @Override
    public void destory() {
        if (maxAdView != null) {
            maxAdView.destroy();
            maxAdView = null;
        }
        placementId = null;
    }

    @Override
    public View getBannerView() {
        return maxAdView;
    }

    @Override
    public String getNetworkName() {
        return ApplovinInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return ApplovinInitManager.getInstance().getNetworkVersion();
    }

    private void loadCustomNetworkAdInner(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // A null map or a value that is not a String throws here and is only logged. placementId
        // then keeps its old value, which on a fresh adapter is null and so fails the check below.
        try {
            placementId = (String) serverExtra.get("unit_id");
        }catch (Exception e){
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(placementId)) {
            // A bid request reports the missing id through the bidding listener; only a plain load
            // uses mLoadListener, with an empty error code.
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("banner placementId is null or empty"), null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "banner placementId is null or empty");
                }
            }
            return;
        }

        maxAdView = new MaxAdView(placementId, MaxAdFormat.BANNER, context);
        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Auto refresh is stopped before the first load, so the view does not fetch new ads on its
        // own after this load.
        maxAdView.stopAutoRefresh();
        maxAdView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {

                // In a bid, the price passed is getSortPrice, which is always 0, with the ad's
                // reported revenue as the second figure, a fresh random buyer id on each load and
                // USD as the currency.
                if (biddingListener != null) {
                    String currency = ATAdConst.CURRENCY.USD;
                    String finalBuyerUID = UUID.randomUUID().toString();
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ApplovinInitManager.getInstance().getSortPrice(), ApplovinInitManager.getInstance().getRevenue(maxAd), finalBuyerUID, null, currency), null);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdDataLoaded();
                    }
                }
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {

            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {

                // Load failure in a bid goes through onC2SBidResult, not the WithCache call used
                // for success, and carries only the message; a plain load also passes the numeric
                // MAX error code as a string.
                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(ATBiddingResult.fail(maxError.getMessage()));
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + maxError.getCode(), maxError.getMessage());
                    }
                }
            }
        });
        maxAdView.loadAd();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // initSDK calls its callback before returning, so the load starts inside this call once
        // the SDK has been set up.
        ApplovinInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverExtra, localExtra, null);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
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
        // Always returns true; the outcome, even an init failure, reaches biddingListener instead.
        return true;
    }
}
