/*
 * Loads an AdMob rewarded ad and reports the outcome to a reward-ad callback. On success, the SDK
 * ad becomes an AdMobRewardedAd tagged with the request type, channel values and mediation data
 * from its response info. The wrapper goes to onLoaded and then bindRewardAd, and a paid-event
 * listener then records its real eCPM. On failure, the error is logged and forwarded to
 * onLoadError and onLoadFailed.
 */
package com.evveza.sea.ad.admob.reward;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class AdMobRewardedLoader {
    private static final String TAG = "AdMobReward";

    public void loadAd(final Context context, final AdRequest2 adRequest, final RewardAdInterface callback) {
        // A default request with no extras. The ad unit id comes from the request's loaded ad
        // config.
        AdRequest loadAdRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adRequest.adContent.configLoaded.adConfig, loadAdRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        AdMobRewardedAd adObj = new AdMobRewardedAd(ad, adRequest);
                        adObj.setRequestAdType(adRequest.requestAdType);
                        adObj.setChannelCode(4);
                        adObj.setFrom(0);
                        adObj.setSourceId(0);
                        adObj.setExtraInfo("");
                        adObj.setChannelName("admob");
                        adObj.getAdInfo().getExtra().mediationName = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationName(ad.getResponseInfo());
                        adObj.getAdInfo().getExtra().mediationId = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationId(ad.getResponseInfo());
                        // The mediation fields are already set here, so both callbacks see a fully
                        // tagged wrapper.
                        callback.onLoaded(adObj);
                        callback.bindRewardAd(adObj);

                        ad.setOnPaidEventListener(adValue -> {
                            // The micros value is divided by 10 and rounded. For example, 2,499
                            // micros gives 249.9, which rounds to 250.
                            int cpm = Math.round(adValue.getValueMicros() / 10F);
                            YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + cpm);
                            // Only a positive eCPM is stored, so a value that rounds to 0 leaves
                            // the wrapper's current eCPM in place.
                            if (cpm > 0) {
                                adObj.setRealEcpm(cpm);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "onAdFailedToLoad" + loadAdError.getMessage());
                        // Both failure callbacks get the same code, message and original request,
                        // in this order.
                        callback.onLoadError(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                        callback.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                    }
                });
    }
}
