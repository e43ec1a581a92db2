/*
 * Loads an AdMob rewarded interstitial and reports the outcome to a reward-ad callback. On
 * success, the SDK ad is wrapped and tagged with the request type, channel values and mediation
 * data from its response info. The wrapper is then passed to onLoaded and bindRewardAd in that
 * order. Afterwards a paid-event listener keeps its real eCPM updated. On failure, the error is
 * logged and its code and message go to onLoadError and then onLoadFailed.
 */
package com.evveza.sea.ad.admob.reward;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class AdMobRewardedInterstitialLoader {
    private static final String TAG = "AdMobInsertReward";

    public void loadAd(final Context context, final AdRequest2 adRequest, final RewardAdInterface callback) {
        // A plain request with no extras. The ad unit id is taken from the request's loaded ad
        // config.
        AdRequest loadAdRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(context, adRequest.adContent.configLoaded.adConfig, loadAdRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        AdMobRewardedInterstitialAd adObj = new AdMobRewardedInterstitialAd(ad, adRequest);
                        adObj.setRequestAdType(adRequest.requestAdType);
                        adObj.setChannelCode(4);
                        adObj.setFrom(0);
                        adObj.setSourceId(0);
                        adObj.setExtraInfo("");
                        adObj.setChannelName("admob");
                        adObj.getAdInfo().getExtra().mediationName = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationName(ad.getResponseInfo());
                        adObj.getAdInfo().getExtra().mediationId = com.evveza.sea.ad.sdk.admob.PriceUtils.getMediationId(ad.getResponseInfo());
                        // onLoaded runs before bindRewardAd, so the loaded ad is reported before
                        // it is bound to the callback.
                        callback.onLoaded(adObj);
                        callback.bindRewardAd(adObj);

                        ad.setOnPaidEventListener(adValue -> {
                            // For example, 8,000 micros divided by 10 gives 800 exactly. 5 micros
                            // gives 0.5, which rounds to 1.
                            int cpm = Math.round(adValue.getValueMicros() / 10F);
                            YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + cpm);
                            // A result of 0 is skipped, so tiny or empty paid values leave the
                            // stored eCPM unchanged.
                            if (cpm > 0) {
                                adObj.setRealEcpm(cpm);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        YYLog.logD(TAG, "onAdFailedToLoad" + loadAdError.getMessage());
                        // Both failure callbacks receive the same code, message and original
                        // request, in this order.
                        callback.onLoadError(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                        callback.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), adRequest);
                    }
                });
    }
}
