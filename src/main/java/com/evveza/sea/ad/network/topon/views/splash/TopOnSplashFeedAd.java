package com.evveza.sea.ad.network.topon.views.splash;

import android.content.Context;

import com.evveza.sea.ad.core.loader.splash.SplashAdData;
import com.evveza.sea.ad.core.view.splash.SplashViewListener;
import com.evveza.sea.ad.ek.eg.ei.splash.SplashFeedAd;

/**
 * The page a TopOn splash ad is shown from; the splash SDK draws itself into the container
 * yyad_mix_splash_ad_container.
 */
public class TopOnSplashFeedAd extends SplashFeedAd {

    public TopOnSplashFeedAd(Context context, SplashAdData bean, SplashViewListener listener) {
        super(context, bean, listener);
    }
}
