// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's interstitial adapter, with the methods the app's adapter overrides and
// the listener fields it reports to: the host (AdLoadManager) sets the load listener before it loads,
// and the format's ad (ATInterstitial) the event listener when it shows the ad (internalShow).
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected EventListener mImpressListener;

    public interface EventListener {
        void onInterstitialAdShow();

        void onInterstitialAdClicked();

        void onInterstitialAdClose();
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    /** The SDK's side: shows the loaded ad, its events going to the listener. */
    public void internalShow(Activity activity, EventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
