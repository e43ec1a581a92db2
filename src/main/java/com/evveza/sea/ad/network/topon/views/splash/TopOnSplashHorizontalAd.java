package com.evveza.sea.ad.network.topon.views.splash;

import android.content.Context;

import com.evveza.sea.ad.ek.eg.ei.splash.SplashHorizontalAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.network.topon.views.TopOnViewBinder;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

/**
 * Horizontal splash ad for a TopOn native ad: the shared template, with the ad rendered by the TopOn SDK when the
 * template's container is an ATNativeAdView.
 */
public class TopOnSplashHorizontalAd extends SplashHorizontalAd {

    public TopOnSplashHorizontalAd(Context context, NativeAdInfo bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    @Override
    public void bindData() {
        super.bindData();
        if (nativeAd instanceof NativeAdInfo) {
            TopOnViewBinder.prepare(this, (NativeAdInfo) nativeAd);
        }
    }
}
