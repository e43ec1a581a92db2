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
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdLoadManager;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.AdLoadRequest;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra = new HashMap<>();

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra == null ? new HashMap<>() : localExtra;
    }

    private AdLoadManager manager() {
        return AdLoadManager.getInstance(context, placementId, AdLoadManager.REWARD_VIDEO);
    }

    public void load() {
        AdLoadRequest request = new AdLoadRequest();
        request.setContext(context);
        request.localExtra = localExtra;
        request.callback = new AdLoadEventCallback() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError error) {
                listener.onRewardedVideoAdFailed(error);
            }
        };
        manager().startLoadAd(context, AdLoadManager.REWARD_VIDEO, placementId, request, null);
    }

    public ATAdStatusInfo checkAdStatus() {
        return manager().checkAdStatus(context, localExtra);
    }

    public boolean isAdReady() {
        return checkAdStatus().getATTopAdInfo() != null;
    }

    public void show(Activity activity) {
        AdCacheInfo cached = manager().getCachedAd(activity, true, true, localExtra);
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
