package com.evveza.sea.ad.platform.applovin.views.feed;

import android.content.Context;

import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.platform.applovin.views.display.MaxBannerView;

/**
 * AppLovin native feed ad: the normal banner template (icon, text, button, media).
 */
public class MaxFeedView extends MaxBannerView {

    public MaxFeedView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }
}
