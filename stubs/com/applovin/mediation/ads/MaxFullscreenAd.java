// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// Shared part of the full-screen formats: loadAd() fills one placeholder ad; showAd() reports
// displayed, revenue 0, (for rewarded ads the reward,) then a second later hidden, all on the
// main Looper.
// Nothing is drawn, so no click is reported.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class MaxFullscreenAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            ad = new MaxAd(null);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            onShown(shown);
        });
        mainHandler.postDelayed(() -> {
            if (listener != null) {
                listener.onAdHidden(shown);
            }
        }, 1000);
    }

    /** Between displayed and hidden; the rewarded format grants its reward here. */
    void onShown(MaxAd shown) {
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
