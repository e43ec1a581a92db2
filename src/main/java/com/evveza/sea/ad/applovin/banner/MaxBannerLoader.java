/*
 * Creates and loads one MaxAdView banner for an ad request and reports the result to a
 * TemplateAdRegistry. On success the listener wraps the view in a MaxBannerAd, fills in the price,
 * network source and placement from the MaxAd, then notifies and registers it with the registry.
 * The bannerAd field is shared by the load, revenue, display and click callbacks, so the later
 * ones only act after onAdLoaded has created the wrapper. A failed load is reported to the
 * registry twice, first as no-fill and then as failure.
 */
package com.evveza.sea.ad.applovin.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.applovin.AppLovinUtils;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;

public class MaxBannerLoader {


    private static final String TAG = "Applovin_Banner";

    /**
     * Null until the first successful onAdLoaded, which is why the other callbacks check it. A
     * later load on the same loader replaces it.
     */
    MaxBannerAd bannerAd;


    /**
     * The revenue callback converts the MaxAd revenue with AppLovinUtils.getRevenueCents and
     * overwrites the banner's price, so this figure replaces the one set at load. Events that
     * arrive before the wrapper exists are only logged.
     */
    private void onRevenuePaid(MaxAd maxAd) {

        YYLog.logD(TAG,"Banner onAdRevenuePaid ----- maxAd:"+maxAd);

        if (bannerAd != null) {
            int real = AppLovinUtils.getRevenueCents(maxAd);
            YYLog.logD(TAG,"onAdLoaded: "+ maxAd.getRevenue() + " precision: "+ maxAd.getRevenuePrecision()+" real:"+ real);
            bannerAd.updatePrice(real);

        }

    }

    /**
     * adSlot must carry adContent.configLoaded.adUnitId. Both listeners are attached before loadAd
     * at the end, so no callback can fire unhandled.
     */
    public void load(Context activity, AdRequest2 adSlot,
                     AdAdapterFactory adapterFactory,
                     TemplateAdRegistry registry) {

        MaxAdView adView = new MaxAdView(adSlot.adContent.configLoaded.adUnitId, MaxAdFormat.BANNER, activity);
        // Auto refresh is stopped right after creation, so this view loads a single ad and the
        // wrapper's price and source stay tied to it.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        //取消广告自动刷新
        adView.stopAutoRefresh();
        //价格回调
        adView.setRevenueListener(maxAd -> onRevenuePaid(maxAd));

        //广告回调
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                YYLog.logD(TAG,"Banner onAdLoaded ----- maxAd:"+maxAd);
                // The wrapper is built only here, from the already loaded view and the original
                // request.
                bannerAd = new MaxBannerAd(adView, adSlot);
                bannerAd.setFactory(adapterFactory);
                bannerAd.setStyle(16);
                bannerAd.setMaterial(4);
                bannerAd.setBehaviorCode(0);
                bannerAd.setCp("MAX");
                bannerAd.setRequestId("");
                //get price
                int real = AppLovinUtils.getRevenueCents(maxAd);
                YYLog.logD(TAG,"onAdLoaded: "+ maxAd.getRevenue() + " precision: "+ maxAd.getRevenuePrecision()+" real:"+ real);
                bannerAd.updatePrice(real);
                bannerAd.getAdInfo().getAdData().adSource = AppLovinUtils.getNetworkSource(maxAd);
                bannerAd.getAdInfo().getAdData().adSourcePlace = AppLovinUtils.getPlacementId(maxAd);
                YYLog.logD(TAG,"实际的广告cp："+bannerAd.getAdInfo().getAdData().adSource+" 代码位id："+bannerAd.getAdInfo().getAdData().adSourcePlace);
                // The registry is told of the load and then registers the wrapper, in that order.
                registry.onAdLoaded(bannerAd);
                registry.register(bannerAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                YYLog.logD(TAG,"Banner onAdDisplayed ----- maxAd:"+maxAd);
                if (bannerAd != null) {
                    bannerAd.onAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                if (bannerAd != null) {
                    // A click is passed on to the wrapper's onAdLoad, and only once a banner has
                    // loaded.
                    bannerAd.onAdLoad();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                YYLog.logD(TAG,"onAdLoaded failed ----- code:"+maxError.getCode()+"  message: "+maxError.getMessage());
                // Both registry calls receive the same MaxError code and message. No wrapper is
                // created, so bannerAd keeps any earlier value.
                registry.onAdNoFill(maxError.getCode(),maxError.getMessage(),adSlot);
                registry.onAdFailed(maxError.getCode(),maxError.getMessage(),adSlot);
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                YYLog.logE(TAG,"Banner onAdDisplayFailed ----- maxAd:"+maxAd);
            }
        });

        // Starts the request; every outcome arrives through the listener set above.
        adView.loadAd();
    }



}
