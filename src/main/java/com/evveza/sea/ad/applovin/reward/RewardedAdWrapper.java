/*
 * Adapts a loaded MaxRewardedAd to the BaseRewardAd contract that RewardedAdLoader hands out.
 * Readiness comes from the MAX ad, attaching a reward listener shows the ad on the given activity,
 * and destroy releases the MAX ad before the base cleanup.
 */
package com.evveza.sea.ad.applovin.reward;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.evveza.sea.ad.nativead.reward.BaseRewardAd;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class RewardedAdWrapper extends BaseRewardAd<MaxRewardedAd> {
    private static final String LOG_TAG = "AdMobRewardObj";

    public RewardedAdWrapper(MaxRewardedAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd,adSlot);
    }

    @Override
    public void loadAd(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }
    /**
     * For an ad loaded at time T, this returns true at T + 1,800,000 ms and false one millisecond
     * later.
     */
    @Override
    public boolean isShowing() {
        // A loaded ad stays usable for 30 minutes
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000L;
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public boolean isAvailable() {
        // Returns false when there is no MAX ad or when MAX reports that it is not ready.
        return nativeAd != null && nativeAd.isReady();
    }

    @Override
    public void setRewardListener(Activity activity, RewardAdListener listener) {
        // Attaching the listener is also the show call. The listener goes to the base class first,
        // and a null MAX ad skips the show without error.
        super.setRewardListener(activity, listener);
        if (nativeAd == null){
            return;
        }
        // The MAX ad was obtained with the loading context, so MaxRewardedAd is updated to the
        // activity passed here before showAd is called.
        MaxRewardedAd.updateActivity(activity);
        nativeAd.showAd();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public boolean isReady2() {
        return true;
    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

    }

    @Override
    public void setWindowState(int price) {

    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public void markExposed() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
