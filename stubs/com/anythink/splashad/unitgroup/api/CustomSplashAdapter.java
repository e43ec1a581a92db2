// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's splash adapter, with the methods the app's adapter overrides and the
// listener fields it reports to: the host (AdLoadManager) sets the load listener before it loads,
// and the format's ad (ATSplashAd) the event listener when it shows the ad (internalShow).
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected EventListener mImpressionListener;

    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);

    /** The SDK's side: shows the loaded ad in the container, its events going to the listener. */
    public void internalShow(Activity activity, ViewGroup container, EventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
