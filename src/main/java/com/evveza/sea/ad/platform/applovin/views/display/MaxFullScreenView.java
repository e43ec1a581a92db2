package com.evveza.sea.ad.platform.applovin.views.display;

import android.content.Context;

import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * AppLovin native ad over a whole page; same template as the draw view.
 */
public class MaxFullScreenView extends MaxDrawView {

    public MaxFullScreenView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }
}
