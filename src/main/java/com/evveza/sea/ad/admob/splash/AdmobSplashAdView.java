/*
 * Shows a SplashAd in the shared BaseSplashFeed splash layout without overriding anything, so all
 * layout, binding and readiness reporting come from the base class.
 */
package com.evveza.sea.ad.admob.splash;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.splash.view.SplashReadyListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashFeed;

public class AdmobSplashAdView extends BaseSplashFeed<SplashAd> {


    public AdmobSplashAdView(Context context, SplashAd admobFeedAd, SplashReadyListener slotSrc) {
        super(context,admobFeedAd,slotSrc);
    }

}
