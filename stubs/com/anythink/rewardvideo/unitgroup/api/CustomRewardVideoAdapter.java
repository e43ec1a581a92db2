// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's reward video adapter, with the methods the app's adapter overrides and
// the listener fields it reports to: the host (AdLoadManager) sets the load listener before it loads,
// and the format's ad (ATRewardVideoAd) the event listener when it shows the ad (internalShow).
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected EventListener mImpressionListener;

    public interface EventListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String code, String message);

        void onRewardedVideoAdPlayClicked();

        void onReward();

        void onRewardedVideoAdClosed();
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    /** The SDK's side: shows the loaded ad, its events going to the listener. */
    public void internalShow(Activity activity, EventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
