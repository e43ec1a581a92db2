package com.evveza.sea.ad.sdk.admob;

import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.admob.interstitial.AdMobInterstitialLoader;
import com.evveza.sea.ad.admob.reward.AdMobRewardedInterstitialLoader;
import com.evveza.sea.ad.admob.reward.AdMobRewardedLoader;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;

/**
 * Google AdMob: rewarded, rewarded interstitial and interstitial ads. The other kinds are not
 * served (20007).
 */
public class AdmobAdapter extends AdSdkAdapter {
    public static final String NETWORK_NAME = "admob";

    @Override
    public void initSdk(Application app, Context context, String platformId, boolean canMotion) {
        YYLog.logD(NETWORK_NAME, "AdMob init, app id = " + platformId);
    }

    @Override
    public void loadRewardVideoAd(Context context, AdRequest2 req, RewardAdInterface listener) {
        if (validateContext(context, req, listener)) {
            return;
        }
        new AdMobRewardedLoader().loadAd(context, req, listener);
    }

    @Override
    public void loadRewardUnlockAd(Context context, AdRequest2 req, RewardAdInterface listener) {
        if (validateContext(context, req, listener)) {
            return;
        }
        new AdMobRewardedInterstitialLoader().loadAd(context, req, listener);
    }

    @Override
    public void loadInterstitialAd(Context context, AdRequest2 req, InsertAdCallback listener) {
        if (validateContext(context, req, listener)) {
            return;
        }
        new AdMobInterstitialLoader().loadAd(context, req, listener);
    }
}
