/*
 * Loads an AdMob interstitial and hands the result to an insert-ad callback. On success, the SDK
 * ad is wrapped and tagged with the request type, channel details and mediation data read from its
 * response info. The wrapper then goes to onLoaded and then onInsertShow. Finally it gets a
 * paid-event listener that stores a real eCPM on the wrapper. On failure, the SDK error code and
 * message go to onLoadError and then onLoadFailed.
 */
package com.evveza.sea.ad.admob.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class AdMobInterstitialLoader {
    private static final String TAG = "AdMobInterstitial";

    public void loadAd(final Context context, final AdRequest2 adRequest, final InsertAdCallback callback) {
        // This is a default request with no extras. The ad unit id comes from the request's loaded
        // ad config.
        AdRequest loadAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adRequest.adContent.configLoaded.adConfig, loadAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        AdMobInterstitialAd adObj = new AdMobInterstitialAd(interstitialAd, adRequest);
                        adObj.setRequestAdType(adRequest.requestAdType);
                        adObj.setChannelCode(4);
                        adObj.setFrom(0);
                        adObj.setSourceId(0);
                        adObj.setChannelName("admob");
                        adObj.setExtraInfo("");
                        // Both mediation fields are filled before any callback runs, so receivers
                        // of onLoaded already see them.
                        adObj.getAdInfo().getExtra().mediationName = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationName(interstitialAd.getResponseInfo());
                        adObj.getAdInfo().getExtra().mediationId = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationId(interstitialAd.getResponseInfo());
                        callback.onLoaded(adObj);
                        callback.onInsertShow(adObj);

                        interstitialAd.setOnPaidEventListener(adValue -> {
                            // The micros value is divided by 10 and rounded. For example, 12,345
                            // micros gives 1234.5, which Math.round turns into 1235.
                            int cpm = Math.round(adValue.getValueMicros() / 10F);
                            YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + cpm);
                            // Only a positive result is stored. A value that rounds to 0 never
                            // replaces an eCPM already on the wrapper.
                            if (cpm > 0) {
                                adObj.setRealEcpm(cpm);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Both failure callbacks receive the same code, message and original
                        // request, in this order.
                        callback.onLoadError(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                        callback.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                    }
                });
    }
}
