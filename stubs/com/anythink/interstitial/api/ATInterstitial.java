// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A placement's interstitial, as the SDK's own: load() loads through the host (AdLoadManager, format
// "3"), which runs the custom adapter that the placement's config (the local extra) names, or the
// stand-in's own network; show() has the loaded ad's adapter show it and tells the listener its show,
// clicks and close with the ad's info.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdLoadManager;
import com.anythink.core.common.PlacementAd;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

public class ATInterstitial extends PlacementAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(context, placementId, AdLoadManager.INTERSTITIAL);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad(new AdLoadEventCallback() {
            @Override
            public void onAdLoaded() {
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void onAdLoadFail(AdError error) {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public void show(Activity activity) {
        AdCacheInfo cached = takeLoadedAd(activity);
        if (cached == null) {
            return;
        }
        ATAdInfo info = cached.getAdInfo();
        ((CustomInterstitialAdapter) cached.getAdapter()).internalShow(activity, new CustomInterstitialAdapter.EventListener() {
            @Override
            public void onInterstitialAdShow() {
                listener.onInterstitialAdShow(info);
            }

            @Override
            public void onInterstitialAdClicked() {
                listener.onInterstitialAdClicked(info);
            }

            @Override
            public void onInterstitialAdClose() {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
