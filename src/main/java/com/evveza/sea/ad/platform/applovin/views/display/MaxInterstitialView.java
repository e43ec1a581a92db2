package com.evveza.sea.ad.platform.applovin.views.display;

import android.content.Context;

import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * AppLovin native ad shown as an interstitial (show types 402/407/410-414): the high-light
 * template, like the default factory uses for these types.
 */
public class MaxInterstitialView extends MaxDrawView {

    public MaxInterstitialView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }
}
