/*
 * Requests an AppLovin MAX rewarded ad for the request's ad unit. Once it loads, the ad is wrapped
 * in a RewardedAdWrapper with price, network source and placement filled in, then handed to the
 * RewardAdInterface callback. Later revenue, display, error and reward events from MAX are routed
 * to that wrapper through a field shared by all of this loader's listeners. Events that arrive
 * while the field is null are ignored, and load failures go straight to the callback.
 */
package com.evveza.sea.ad.applovin.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.applovin.AppLovinUtils;

public class RewardedAdLoader {
    private static final String LOG_TAG = "Applovin_Reward";

    /**
     * Null until the first successful load. Each later success on this loader replaces it, and the
     * revenue handler and every MAX listener read it when their event fires.
     */
    RewardedAdWrapper rewardedAd;
    public void loadAd(Context context, AdRequest2 adSlot, RewardAdInterface callback) {
        // The instance comes from MaxRewardedAd.getInstance rather than a constructor. The context
        // must be an Activity, or the cast throws.
        final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(adSlot.adContent.placement.adUnitId, (Activity) context);
        maxRewardedAd.setRevenueListener(ad -> onRevenuePaid(ad));

        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Reward onAdClicked ----- maxAd:" + maxAd);
                if (rewardedAd != null) {
                    rewardedAd.onAdLoad();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                YYLog.logE(LOG_TAG, "Reward onAdDisplayFailed ----- maxError:" + maxError.getCode() + " " + maxError.getMessage());
                if (rewardedAd != null) {
                    // A display failure becomes a reward error on the wrapper, carrying MAX's
                    // error code and message.
                    rewardedAd.notifyRewardError(maxError.getCode(), maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Reward onAdDisplayed ----- maxAd:" + maxAd);
                if (rewardedAd != null) {
                    rewardedAd.onAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                YYLog.logD(LOG_TAG, "Reward onAdLoaded ----- maxAd:" + maxAd);
                // The wrapper holds this same MAX instance, so showing it later through the
                // wrapper displays the ad that just loaded.
                rewardedAd = new RewardedAdWrapper(maxRewardedAd, adSlot);
                rewardedAd.setStyle(adSlot.requestAdType);
                rewardedAd.setMaterial(4);
                rewardedAd.setBehaviorCode(0);
                rewardedAd.setRequestId("");
                rewardedAd.setCp("MAX");
                int realRevenue = AppLovinUtils.getRevenueCents(maxAd);
                YYLog.logD(LOG_TAG, "onAdLoaded: " + maxAd.getRevenue() + " precision: " + maxAd.getRevenuePrecision() + " real:" + realRevenue);
                rewardedAd.updatePrice(realRevenue);
                rewardedAd.getAdInfo().getAdData().networkSource = AppLovinUtils.getNetworkSource(maxAd);
                rewardedAd.getAdInfo().getAdData().placementId = AppLovinUtils.getPlacementId(maxAd);
                
                // The callback receives the wrapper twice, first as a loaded ad and then bound as
                // the reward ad. The price is already set when either call runs.
                callback.onAdLoaded(rewardedAd);
                callback.bindRewardAd(rewardedAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                YYLog.logD(LOG_TAG, "onAdLoaded failed ----- code:" + maxError.getCode() + "  message: " + maxError.getMessage());
                // A failure is reported both as no fill and as a failure, with the same code,
                // message and request.
                callback.onAdNoFill(maxError.getCode(), maxError.getMessage(), adSlot);
                callback.onAdFailed(maxError.getCode(), maxError.getMessage(), adSlot);
            }

            @Override
            public void onRewardedVideoStarted(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(@NonNull MaxAd maxAd) {

            }

            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                // The reward is passed on only if a wrapper exists; without a prior successful
                // load it is dropped.
                if (rewardedAd != null) {
                    rewardedAd.notifyReward();
                }
            }
        });
        maxRewardedAd.loadAd();
    }

    /**
     * Writes the revenue value MAX reports for a paid impression into the wrapper's price,
     * overwriting the value set in onAdLoaded. It does nothing before a load succeeds.
     */
    private void onRevenuePaid(MaxAd ad) {
        YYLog.logD(LOG_TAG, "Reward onAdRevenuePaid ----- maxAd:" + ad);
        if (rewardedAd != null) {
            int realRevenue = AppLovinUtils.getRevenueCents(ad);
            YYLog.logD(LOG_TAG, "onAdRevenuePaid: " + ad.getRevenue() + " precision: " + ad.getRevenuePrecision() + " real:" + realRevenue);
            rewardedAd.updatePrice(realRevenue);
        }

    }
}
