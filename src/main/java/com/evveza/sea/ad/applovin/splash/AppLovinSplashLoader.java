/*
 * Loads an AppLovin app-open ad for the request's placement and turns it into an AppLovinSplashAd.
 * loadAd creates the SDK ad, attaches a load and display listener and a revenue listener, then
 * starts loading. On success the wrapper receives its factory, style, metadata and price before
 * the listener gets onAdLoaded and then onAdReady. Later display, hide and click events and
 * paid-revenue callbacks go to the last wrapper stored in loadedAd, and failures are reported with
 * the SDK error code and message.
 */
package com.evveza.sea.ad.applovin.splash;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.applovin.AppLovinUtils;

public class AppLovinSplashLoader {
    private static final String LOG_TAG = "Applovin_Splash";
    /**
     * Shared by the listener callbacks and onRevenuePaid; it is null until a load succeeds, so
     * earlier events are dropped, and each successful load replaces it.
     */
    AppLovinSplashAd loadedAd;
    public void loadAd(Context context, AdRequest2 adRequest,
                       AdAdapterFactory adFactory,
                       AdLoadListener listener) {
        // The unit id comes from the request's placement; a new SDK ad is created on every call.
        final MaxAppOpenAd appOpenAd = new MaxAppOpenAd(adRequest.adContent.placement.unitId, context);

        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Splash onAdLoaded ----- maxAd:" + maxAd);
                loadedAd = new AppLovinSplashAd(appOpenAd, adRequest);
                loadedAd.setFactory(adFactory);
                loadedAd.setStyle(adRequest.requestAdType);
                loadedAd.setMaterial(4);
                loadedAd.setBehaviorCode(0);
                loadedAd.setCp("MAX");
                loadedAd.setRequestId("");
                // The value from AppLovinUtils.getRevenueCents becomes the wrapper's price and is
                // logged beside the raw revenue and its precision.
                int realPrice = AppLovinUtils.getRevenueCents(maxAd);
                YYLog.logD(LOG_TAG, "onAdLoaded: " + maxAd.getRevenue() + " precision: " + maxAd.getRevenuePrecision() + " real:" + realPrice);
                loadedAd.updatePrice(realPrice);

                // Network source and placement id are stored in the ad data before any listener
                // sees the ad.
                loadedAd.getAdInfo().getAdData().networkSource = AppLovinUtils.getNetworkSource(maxAd);
                loadedAd.getAdInfo().getAdData().placementId = AppLovinUtils.getPlacementId(maxAd);
                // Both callbacks receive the same wrapper, loaded first and ready second.
                listener.onAdLoaded(loadedAd);
                listener.onAdReady(loadedAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Splash onAdDisplayed ----- maxAd:" + maxAd);
                // Display and hide events reach the wrapper only if a load has completed on this
                // loader.
                if (loadedAd != null) {
                    loadedAd.onAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                if (loadedAd != null) {
                    loadedAd.onAdClose();
                }
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Splash onAdClicked ----- maxAd:" + maxAd);
                if (loadedAd != null) {
                    loadedAd.onAdLoad();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                // A display failure reports only onAdFailed, with the original request, and no
                // no-fill.
                listener.onAdFailed(maxError.getCode(), maxError.getMessage(), adRequest);
                YYLog.logE(LOG_TAG, "Splash onAdDisplayFailed ----- maxError:" + maxError.getCode() + " " + maxError.getMessage());

            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                YYLog.logD(LOG_TAG, "onAdLoaded failed ----- code:" + maxError.getCode() + "  message: " + maxError.getMessage());
                // A load failure reports no-fill and then failure, so the listener receives two
                // calls for one error; the ad unit string argument is not used.
                listener.onAdNoFill(maxError.getCode(), maxError.getMessage(), adRequest);
                listener.onAdFailed(maxError.getCode(), maxError.getMessage(), adRequest);
            }
        });

        // Registered before loading starts, so every paid-revenue event from this ad goes through
        // onRevenuePaid.
        appOpenAd.setRevenueListener(ad -> onRevenuePaid(ad));
        appOpenAd.loadAd();
    }

    private void onRevenuePaid(MaxAd ad) {
        YYLog.logD(LOG_TAG, "Splash onAdRevenuePaid ----- maxAd:" + ad);
        // Revenue that arrives before a wrapper exists is ignored; otherwise the paid value
        // overwrites the price set at load time.
        if (loadedAd != null) {
            int realPrice = AppLovinUtils.getRevenueCents(ad);
            YYLog.logD(LOG_TAG, "onAdRevenuePaid: " + ad.getRevenue()  + " precision: " + ad.getRevenuePrecision() + " real:" + realPrice);
            loadedAd.updatePrice(realPrice);
        }
    }
}
