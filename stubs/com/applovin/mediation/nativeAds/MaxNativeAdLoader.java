// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// loadAd() loads one placeholder native ad and reports it (with no pre-rendered view) on the main
// Looper, or reports a failed load for a blank ad unit id; render() fills a MaxNativeAdView,
// reports revenue 0 as the impression, and reports a click when one of its bound views is clicked.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(-5001, "ad unit id is blank"));
            } else {
                listener.onNativeAdLoaded(null, new MaxAd(new MaxNativeAd(context)));
            }
        });
    }

    public boolean render(MaxNativeAdView nativeAdView, MaxAd ad) {
        if (nativeAdView == null || ad == null || ad.getNativeAd() == null) {
            return false;
        }
        nativeAdView.bind(ad.getNativeAd(), v -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        });
        mainHandler.post(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
        // Nothing is held per ad.
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
