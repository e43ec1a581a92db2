// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A loaded native ad that the app renders itself: the network's ad (a CustomNativeAd) with its
// info. renderAdContainer() puts the app's view into the ad container (for a template ad, without a
// view of the app's, the network's own view: here a text of its title); prepare() hands the views
// to the network's ad and, once the ad's view is on screen, makes the registered click views report
// clicks and reports the impression (once, also when the network's ad reports it itself).
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.nativead.unitgroup.NativeAdWrapper;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final CustomNativeAd ad;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeAdView adView;
    private boolean impressed;

    public NativeAd(AdCacheInfo cached) {
        this.ad = ((NativeAdWrapper) cached.getBaseAd()).getCustomNativeAd();
        this.adInfo = cached.getAdInfo();
        ad.setEventListeners(() -> {
            if (!impressed && eventListener != null) {
                impressed = true;
                eventListener.onAdImpressed(adView, adInfo);
            }
        }, () -> {
            if (eventListener != null) {
                eventListener.onAdClicked(adView, adInfo);
            }
        });
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public ATNativeMaterial getAdMaterial() {
        return ad;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        if (adView != null && selfRenderView == null) {
            // A template (express) ad: the network draws it, here a text of its title, which clicks.
            TextView template = new TextView(adView.getContext());
            template.setText(ad.getTitle());
            template.setOnClickListener(v -> ad.notifyAdClicked());
            adView.addView(template);
            return;
        }
        // A view the app has already placed (it has a parent) stays where it is, and a view that
        // encloses the container can't go inside it.
        if (adView == null || selfRenderView == null || selfRenderView == adView || selfRenderView.getParent() != null) {
            return;
        }
        for (ViewParent parent = adView.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == selfRenderView) {
                return;
            }
        }
        adView.addView(selfRenderView);
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        this.adView = adView;
        ad.prepare(adView, prepareInfo);
        if (adView == null) {
            return;
        }
        // Once the ad's view is on screen (at once when it already is): the registered click views
        // report clicks, and the impression is reported.
        adView.post(() -> {
            if (prepareInfo != null && prepareInfo.getClickViewList() != null) {
                for (View view : prepareInfo.getClickViewList()) {
                    view.setOnClickListener(v -> ad.notifyAdClicked());
                }
            }
            ad.notifyAdImpression();
        });
    }
}
