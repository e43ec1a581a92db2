package com.evveza.sea.ad.network.topon.loader.reward;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

import java.util.HashMap;

/**
 * Loads one TopOn reward video ad per call with the SDK's ATRewardVideoAd (the source's extras go
 * with it as its local extra, as for the native loads) and reports it to the listener; the
 * ad's play start, clicks, reward and close go to the most recent wrapper.
 */
public class TopOnRewardLoader {

    private static final String TAG = "TopOnRewardLoader";

    TopOnRewardAd rewardAd;

    public void load(Context context, AdRequest2 slot, RewardAdInterface listener) {
        ATRewardVideoAd atRewardVideoAd = new ATRewardVideoAd(context, slot.adContent.config.unitId);
        atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewardAd = new TopOnRewardAd(atRewardVideoAd, slot);
                rewardAd.setCp("topon");
                ATAdStatusInfo status = atRewardVideoAd.checkAdStatus();
                TopOnLoaderHelper.fill(TAG, rewardAd, slot, 4, status != null ? status.getATTopAdInfo() : null);
                listener.onAdLoaded(rewardAd);
                listener.bindRewardAd(rewardAd);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                TopOnLoaderHelper.reportError(TAG, slot, listener, error);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                if (rewardAd != null) {
                    rewardAd.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                // A click is forwarded through onAdLoad, as for the other networks.
                if (rewardAd != null) {
                    rewardAd.onAdLoad();
                }
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                if (rewardAd != null) {
                    rewardAd.notifyReward();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                if (rewardAd != null) {
                    rewardAd.onAdClose();
                }
            }
        });
        atRewardVideoAd.setLocalExtra(new HashMap<>(slot.adContent.info.extras));
        atRewardVideoAd.load();
    }
}
