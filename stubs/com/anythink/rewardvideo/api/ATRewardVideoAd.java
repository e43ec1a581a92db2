// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A placement's reward video, as the SDK's own: load() loads through the host (AdLoadManager, format
// "1"), which runs the custom adapter that the placement's config (the local extra) names, or the
// stand-in's own network; show() has the loaded ad's adapter show it and tells the listener its play
// start, clicks, reward and close with the ad's info (play end and play failure have no listener
// method here).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdLoadManager;
import com.anythink.core.common.PlacementAd;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

public class ATRewardVideoAd extends PlacementAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(context, placementId, AdLoadManager.REWARD_VIDEO);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad(new AdLoadEventCallback() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError error) {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public void show(Activity activity) {
        AdCacheInfo cached = takeLoadedAd(activity);
        if (cached == null) {
            return;
        }
        ATAdInfo info = cached.getAdInfo();
        ((CustomRewardVideoAdapter) cached.getAdapter()).internalShow(activity, new CustomRewardVideoAdapter.EventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                listener.onRewardedVideoAdPlayStart(info);
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String code, String message) {
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                listener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void onReward() {
                listener.onReward(info);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
