/*
 * Wraps a loaded AdMob rewarded ad in the app's reward-ad type. Display and reward reporting both
 * start in setRewardListener. It stores the listener through the base class, attaches a
 * full-screen callback and shows the ad with an earned-reward listener. Dismissal becomes
 * onAdClose. A show failure becomes notifyRewardError. An earned reward becomes notifyReward. The
 * impression reaches onAdShow 150 ms after the SDK reports the ad on screen, which gives the
 * loader's paid-event listener time to set the real eCPM.
 */
package com.evveza.sea.ad.admob.reward;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.reward.BaseRewardAd;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class AdMobRewardedAd extends BaseRewardAd<RewardedAd> {

    private static final String TAG_OBJ = "AdMobRewardObj";

    public AdMobRewardedAd(RewardedAd nativeAd, AdRequest2 adSlot) {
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
        return true;
    }

    // A loaded ad stays usable for 30 minutes.
    @Override
    public boolean isAdValid() {
        // The age is measured from the load time kept in the ad info. Exactly 1,800,000 ms after
        // loading still counts as valid.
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
    public void setRewardListener(final Activity activity, RewardAdListener listener) {
        super.setRewardListener(activity, listener);

        // The callback must be registered before show() below, or early full-screen events would
        // go unhandled.
        nativeAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.d(TAG_OBJ, "Ad failed to show.");
                // Unlike the interstitial wrapper, a failed show is reported as a reward error and
                // this handler does not call onAdClose.
                notifyRewardError(adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG_OBJ, "Ad was dismissed.");
                onAdClose();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                YYLog.logD(TAG_OBJ, "Ad was shown.");
                // The report runs 150 ms later so that a paid event arriving right after display
                // can update the real eCPM first.
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }

            private void reportImpression() {
                YYLog.logD("AdMobReward", "onAdImpression report realEcpm: " + getRealEcpm());
                onAdShow();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdMobRewardedAd.this.onAdLoad();
            }
        });
        // The reward listener is passed to show() itself. notifyReward fires whenever the SDK
        // reports the reward, separately from the dismissal that leads to onAdClose.
        nativeAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(TAG_OBJ, "The user earned the reward.");
                notifyReward();
            }
        });

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
