/*
 * Loads one AppLovin native ad for a request and hands it to a NativeClickViewBinder. The load
 * listener wraps the MaxAd in a MaxNativeFeedAd and gives it this loader for later rendering and
 * release. It then sets the price, network and placement, and calls onAdLoaded and then
 * bindClickViews with a one-element list. The nativeAd field links the load callback with the
 * revenue and click callbacks, which do nothing until it is set. The revenue callback also serves
 * as the display signal.
 */
package com.evveza.sea.ad.applovin.nativead;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.applovin.AppLovinUtils;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

import java.util.ArrayList;
import java.util.List;

public class MaxNativeFeedLoader {

    private static final String TAG = "Applovin_Feed";

    /**
     * Null until the first successful load. Each later load replaces it with the newest wrapper.
     */
    MaxNativeFeedAd nativeAd;


    /**
     * A revenue event is ignored before any ad has loaded. After that, only a positive figure
     * replaces the real eCPM, while onAdShow fires either way. For example, a figure of 0 keeps
     * the load-time price but still reports a show.
     */
    private void onRevenuePaid(MaxAd maxAd) {

        if (nativeAd == null)
            return;

        YYLog.logD(TAG,"onAdDisplayed ----- maxAd:"+maxAd);

        int real = AppLovinUtils.getRevenueCents(maxAd);
        YYLog.logD(TAG,"onAdRevenuePaid: "+ maxAd.getRevenue() + " precision: "+ maxAd.getRevenuePrecision()+" real:"+ real);
        if (real > 0) {
            nativeAd.setRealEcpm(real);
        }
        nativeAd.onAdShow();

    }

    public void load(Context context, AdRequest2 adSlot, AdAdapterFactory adapterFactory,
                     NativeClickViewBinder nativeLoadListener) {
        // The loader is created with the application context, and this same instance is later
        // stored in the ad for rendering and destruction.
        MaxNativeAdLoader loader = new MaxNativeAdLoader(adSlot.adContent.configLoaded.adUnitId, context.getApplicationContext());

        loader.setRevenueListener(maxAd -> onRevenuePaid(maxAd));

        loader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdClicked(@NonNull MaxAd maxAd) {
                super.onNativeAdClicked(maxAd);
                YYLog.logD(TAG, "onNativeAdClicked ----- maxAd:" + maxAd);
                if (nativeAd != null) {
                    nativeAd.onAdLoad();
                }
            }

            @Override
            public void onNativeAdExpired(@NonNull MaxAd maxAd) {
                super.onNativeAdExpired(maxAd);
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, @NonNull MaxAd maxAd) {
                super.onNativeAdLoaded(maxNativeAdView, maxAd);
                YYLog.logD(TAG,"onNativeAdLoaded ----- maxAd:"+maxAd);
                List<NativeAdView2> list = new ArrayList<>();
                // The wrapper is created only here. Because it replaces nativeAd, revenue and
                // click callbacks go to the latest loaded ad.
                nativeAd = new MaxNativeFeedAd(maxAd, adSlot);


                nativeAd.setNativeAdLoader(loader);

                nativeAd.setFactory(adapterFactory);
                // Unlike the banner, the style comes from the request's requestAdType.
                nativeAd.setStyle(adSlot.requestAdType);
                nativeAd.setMaterial(2);
                nativeAd.setBehaviorCode(0);
                nativeAd.setCp("MAX");
                nativeAd.setRequestId("");

                //获取价格
                int real = AppLovinUtils.getRevenueCents(maxAd);
                YYLog.logD(TAG,"onAdLoaded: "+ maxAd.getRevenue() + " precision: "+ maxAd.getRevenuePrecision()+" real:"+ real);
                // The load-time price; onRevenuePaid may later set a real eCPM alongside it.
                nativeAd.updatePrice(real);

                list.add(nativeAd);
                nativeAd.getAdInfo().getAdData().adSource = AppLovinUtils.getNetworkSource(maxAd);
                nativeAd.getAdInfo().getAdData().adSourcePlace = AppLovinUtils.getPlacementId(maxAd);
                YYLog.logD(TAG, "adSource : ---- 广告实际来源 = " + nativeAd.getAdInfo().getAdData().adSource);
                YYLog.logD(TAG, "adSourcePlace : ---- 广告位实际代码位 = " + nativeAd.getAdInfo().getAdData().adSourcePlace);
                // The binder learns of the load before it receives the single-element list for
                // binding click views.
                nativeLoadListener.onAdLoaded(nativeAd);
                nativeLoadListener.bindClickViews(list);
            }

            @Override
            public void onNativeAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                super.onNativeAdLoadFailed(s, maxError);
                YYLog.logD(TAG,"onAdLoaded failed ----- code:"+maxError.getCode()+"  message: "+maxError.getMessage());
                // Failure is reported as no-fill and then as failed, each with the MaxError code
                // and message. Nothing is reported when the binder is null.
                if (nativeLoadListener != null){
                    nativeLoadListener.onAdNoFill(maxError.getCode(),maxError.getMessage(),adSlot);
                    nativeLoadListener.onAdFailed(maxError.getCode(),maxError.getMessage(),adSlot);
                }

            }
        });

        // Starts the request; the outcome arrives through the listeners set above.
        loader.loadAd();

    }
}
