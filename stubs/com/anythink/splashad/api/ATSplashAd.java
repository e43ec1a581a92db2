// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A placement's splash ad, as the SDK's own: loadAd() loads through the host (AdLoadManager, format
// "4"), which runs the custom adapter that the placement's config (the local extra) names, or the
// stand-in's own network, and reports it loaded (not timed out) or not filled; show() has the loaded
// ad's adapter show it in the container and tells the listener its show, clicks and dismissal with
// the ad's info.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdLoadManager;
import com.anythink.core.common.PlacementAd;
import com.anythink.core.common.base.AdLoadEventCallback;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

public class ATSplashAd extends PlacementAd {
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        super(context, placementId, AdLoadManager.SPLASH);
        this.listener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    /** The app only clears it; the placeholder ad downloads nothing. */
    public void setAdDownloadListener(Object downloadListener) {
    }

    /** The app only clears it; no ad sources are reported here. */
    public void setAdSourceStatusListener(Object adSourceStatusListener) {
    }

    public void loadAd() {
        startLoad(new AdLoadEventCallback() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded(false);
                }
            }

            @Override
            public void onAdLoadFail(AdError error) {
                if (listener != null) {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        AdCacheInfo cached = takeLoadedAd(activity);
        if (cached == null) {
            return;
        }
        ATAdInfo shown = cached.getAdInfo();
        ((CustomSplashAdapter) cached.getAdapter()).internalShow(activity, container, new CustomSplashAdapter.EventListener() {
            @Override
            public void onSplashAdShow() {
                if (listener != null) {
                    listener.onAdShow(shown);
                }
            }

            @Override
            public void onSplashAdClicked() {
                if (listener != null) {
                    listener.onAdClick(shown);
                }
            }

            @Override
            public void onSplashAdDismiss() {
                if (listener != null) {
                    listener.onAdDismiss(shown, new ATSplashAdExtraInfo());
                }
            }
        });
    }
}
