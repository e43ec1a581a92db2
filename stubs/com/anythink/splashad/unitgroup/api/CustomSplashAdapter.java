// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's adapter, with the methods the app's adapter overrides and the
// listener fields it reports to. No mediation runs here, so nothing sets the listeners; the
// app's adapter checks them for null.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected EventListener mImpressionListener;

    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);
}
