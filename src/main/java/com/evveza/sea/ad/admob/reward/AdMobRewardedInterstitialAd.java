/*
 * Wraps a loaded AdMob rewarded interstitial in the app's reward-ad type. Showing starts in
 * setRewardListener. It stores the listener, registers a full-screen callback and then shows the
 * ad, passing onRewardEarned as the reward listener. Dismissal becomes onAdClose. A failed show
 * becomes notifyRewardError. An earned reward becomes notifyReward. The impression reaches
 * onAdShow 150 ms after the ad appears. Unlike the plain rewarded wrapper, isRewardAd returns
 * false here.
 */
package com.evveza.sea.ad.admob.reward;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.reward.BaseRewardAd;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class AdMobRewardedInterstitialAd extends BaseRewardAd<RewardedInterstitialAd> {

    public static final String TAG_OBJ = "AdMobInsertRewardObj";

    public AdMobRewardedInterstitialAd(RewardedInterstitialAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void release() {

    }

    @Override
    public void notifyReady() {

    }

    @Override
    public boolean isRewardAd() {
        return false;
    }

    // A loaded ad stays usable for 30 minutes.
    @Override
    public boolean isAdValid() {
        // The ad is valid while its age is at most 1,800,000 ms. At exactly that age it still
        // passes.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 30 * 60 * 1000;
    }

    @Override
    public void setBidPrice(int price) {

    }

    @Override
    public int getLoadCode() {
        return 0;
    }

    @Override
    public void expire() {

    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void reportBidding(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public int getBidPrice() {
        return 0;
    }

    @Override
    public void setRewardListener(final Activity activity, final RewardAdListener listener) {
        super.setRewardListener(activity, listener);
        // The callback is set before show() so that the first events from the SDK are delivered to
        // it.
        nativeAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // The SDK's own handler runs first, then the ad is closed through the base class.
                onAdClose();
                YYLog.logD(TAG_OBJ, "Insert Reward Ad was Dismissed.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // The delayed report gives a paid event that lands just after display the chance
                // to set the real eCPM before onAdShow reads it.
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }

            private void reportImpression() {
                YYLog.logD(TAG_OBJ, "Insert Reward Ad was Shown.");
                YYLog.logD("AdMobInsertReward", "onAdImpression report realEcpm: " + getRealEcpm());
                onAdShow();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                YYLog.logD(TAG_OBJ, "Insert Reward Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is passed on with the SDK's code and message as a reward error.
                // No close is reported from this handler.
                notifyRewardError(adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // The method reference matches the SDK's single-method reward listener, so show() both
        // displays the ad and wires up reward reporting.
        nativeAd.show(activity, this::onRewardEarned);
    }

    /**
     * The reward item's amount and type are not read. Every earned reward results in the same
     * single notifyReward call.
     */
    private void onRewardEarned(RewardItem item) {
        YYLog.logD(TAG_OBJ, "Insert Reward Ad was Reward.");
        notifyReward();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
