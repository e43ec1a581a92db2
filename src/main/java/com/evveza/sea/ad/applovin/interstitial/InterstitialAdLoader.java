/*
 * Requests an AppLovin MAX interstitial for the ad unit named in the request. When it loads, it
 * wraps the ad in an InterstitialAdWrapper, stamps it with price, network source and placement,
 * and passes it to the InsertAdCallback. Later revenue, display, click and close events from MAX
 * are forwarded to that wrapper. Load failures go straight to the callback with MAX's error code
 * and message.
 */
package com.evveza.sea.ad.applovin.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.applovin.AppLovinUtils;

public class InterstitialAdLoader {
    private static final String LOG_TAG = "Applovin_Interstitial";


    /**
     * Every listener this loader registers reads this field. It stays null until a load succeeds,
     * and each later success on the same loader replaces it, so events act on the most recent
     * wrapper.
     */
    InterstitialAdWrapper interstitialAd;
    public void loadAd(Context context, AdRequest2 adSlot, InsertAdCallback callback) {
        // The context is cast to Activity, so passing any other Context throws a
        // ClassCastException here before any request is made.
        final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(adSlot.adContent.placement.adUnitId, (Activity) context);
        maxInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Interstitial onAdRevenuePaid ----- maxAd:" + maxAd);
                // Revenue that arrives before onAdLoaded has created the wrapper is logged and
                // then dropped.
                if (interstitialAd != null) {
                    int realRevenue = AppLovinUtils.getRevenueCents(maxAd);
                    YYLog.logD(LOG_TAG, "onAdLoaded: " + maxAd.getRevenue() + " precision: " + maxAd.getRevenuePrecision() + " real:" + realRevenue);
                    interstitialAd.updatePrice(realRevenue);
                }
            }
        });

        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Interstitial onAdClicked ----- maxAd:" + maxAd);
                if (interstitialAd != null) {
                    interstitialAd.onAdLoad();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                YYLog.logE(LOG_TAG, "Interstitial onAdDisplayFailed ----- maxError:" + maxError.getCode() + " " + maxError.getMessage());
                // A failed display reaches the wrapper the same way as a hidden ad, as a close.
                if (interstitialAd != null) {
                    interstitialAd.onAdClose();
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Interstitial onAdDisplayed ----- maxAd:" + maxAd);
                if (interstitialAd != null) {
                    interstitialAd.onAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                if (interstitialAd != null) {
                    interstitialAd.onAdClose();
                }
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Interstitial onAdLoaded ----- maxAd:" + maxAd);
                // The wrapper holds this same MAX instance, so its later showAd call displays the
                // ad that just loaded. Its price and source fields are filled in before the
                // callback sees it.
                interstitialAd = new InterstitialAdWrapper(maxInterstitialAd, adSlot);
                interstitialAd.setStyle(adSlot.requestAdType);
                interstitialAd.setMaterial(4);
                interstitialAd.setBehaviorCode(0);
                interstitialAd.setCp("MAX");
                interstitialAd.setRequestId("");
                int realRevenue = AppLovinUtils.getRevenueCents(maxAd);
                YYLog.logD(LOG_TAG, "onAdLoaded: " + maxAd.getRevenue() + " precision: " + maxAd.getRevenuePrecision() + " real:" + realRevenue);
                interstitialAd.updatePrice(realRevenue);
                interstitialAd.getAdInfo().getAdData().networkSource = AppLovinUtils.getNetworkSource(maxAd);
                interstitialAd.getAdInfo().getAdData().placementId = AppLovinUtils.getPlacementId(maxAd);
                
                // The callback receives the fully populated wrapper twice, first as loaded and
                // then through onInsertShow.
                callback.onAdLoaded(interstitialAd);
                callback.onInsertShow(interstitialAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                YYLog.logD(LOG_TAG, "onAdLoaded failed ----- code:" + maxError.getCode() + "  message: " + maxError.getMessage());
                // A load failure is reported twice, first as no fill and then as a failure, with
                // the same code, message and request.
                callback.onAdNoFill(maxError.getCode(), maxError.getMessage(), adSlot);
                callback.onAdFailed(maxError.getCode(), maxError.getMessage(), adSlot);
            }
        });

        // Both listeners are attached before this call so that the load result and revenue events
        // reach them.
        maxInterstitialAd.loadAd();
    }
}
