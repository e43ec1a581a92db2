/*
 * A concrete splash view that binds a SplashNativeAd to BaseSplashView, adding nothing beyond
 * passing the context, ad and listener to the base constructor.
 */
package com.evveza.sea.ad.splash;

import android.content.Context;

import com.evveza.sea.ad.core.listener.splash.SplashNativeAd;
import com.evveza.sea.ad.core.view.splash.SplashViewListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashView;

public class SplashNativeAdView extends BaseSplashView<SplashNativeAd> {

    public SplashNativeAdView(Context context, SplashNativeAd mPkAd, SplashViewListener listener) {
        super(context, mPkAd, listener);
    }


}
