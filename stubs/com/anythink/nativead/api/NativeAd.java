// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A loaded native ad that the app renders itself. renderAdContainer() puts the app's view into
// the ad container; prepare() registers the app's views, but the app sets no event listener on
// this ad, so a click on them has no one to be reported to.
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewParent;

public class NativeAd {
    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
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
    }
}
