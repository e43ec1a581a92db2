package com.evveza.sea.ad.platform.applovin.views.splash;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashFeed;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

/**
 * The page an AppLovin app-open ad is shown from (container yyad_mix_splash_ad_container).
 */
public class MaxSplashAdView extends BaseSplashFeed<SplashAd> {

    public MaxSplashAdView(Context context, SplashAd nativeAd, SplashReadyListener listener) {
        super(context, nativeAd, listener);
    }
}
