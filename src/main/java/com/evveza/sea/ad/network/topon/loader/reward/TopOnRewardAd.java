package com.evveza.sea.ad.network.topon.loader.reward;

import android.app.Activity;
import android.view.View;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ek.topon.TopOnUtil;
import com.evveza.sea.ad.nativead.reward.BaseRewardAd;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.pricing.AdBidResult;

/**
 * Wraps one loaded ATRewardVideoAd for the shared reward-ad base; the SDK listener in
 * TopOnRewardLoader drives show, click, reward and close, so most hooks here do nothing.
 */
public class TopOnRewardAd extends BaseRewardAd<ATRewardVideoAd> {

    public TopOnRewardAd(ATRewardVideoAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void loadAd(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public boolean isShowing() {
        // A freshness check: the ad is younger than the TopOn cache expiry.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() < TopOnUtil.getCacheExpireMillis();
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public boolean isAvailable() {
        return nativeAd != null && nativeAd.isAdReady();
    }

    /**
     * Registering the listener also shows the ad at once, as for the other networks' reward ads.
     */
    @Override
    public void setRewardListener(Activity activity, RewardAdListener listener) {
        super.setRewardListener(activity, listener);
        if (nativeAd == null) {
            return;
        }
        nativeAd.show(activity);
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
