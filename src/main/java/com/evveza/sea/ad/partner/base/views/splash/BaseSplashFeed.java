package com.evveza.sea.ad.partner.base.views.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.splash.view.SplashAdView;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

/**
 * The page a splash SDK ad draws itself into (its container is yyad_mix_splash_ad_container).
 */
public abstract class BaseSplashFeed<T extends SplashAd> extends SplashAdView<T> {

    public BaseSplashFeed(Context context, T nativeAd, SplashReadyListener readyListener) {
        super(context, nativeAd, readyListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    /**
     * Leaving the splash goes to the page the intent names.
     */
    @Override
    public void handleIntent(Intent intent, Activity activity) {
        if (nativeAd != null) {
            nativeAd.jump(intent, activity);
        } else if (activity != null) {
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
