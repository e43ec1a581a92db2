package com.evveza.sea.ad.splash.view;

import android.app.Activity;
import android.content.Intent;

import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.view.AdView;

/**
 * Host contract for a splash ad that can be shown into its own container and react to intents.
 */
public interface SplashAdHost extends AdView {


    /**
     * isSplash is not read by SplashAdView; only the listener reaches the ad.
     */
    void showAd(boolean isSplash, SplashListener splashListener);

    void handleIntent(Intent intent, Activity activity);
}
