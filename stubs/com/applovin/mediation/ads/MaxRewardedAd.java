// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// A rewarded ad: see MaxFullscreenAd; after displayed it reports video started, completed and
// the reward to a MaxRewardedAdListener, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd {
    private MaxRewardedAd() {
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public static void updateActivity(Activity activity) {
        // Nothing is drawn, so no Activity is needed.
    }

    @Override
    void onShown(MaxAd shown) {
        if (listener instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
            rewardedListener.onRewardedVideoStarted(shown);
            rewardedListener.onRewardedVideoCompleted(shown);
            rewardedListener.onUserRewarded(shown, new MaxReward());
        }
    }
}
