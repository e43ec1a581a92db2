/*
 * Splash view for SplashAdData that reports through a SplashViewListener. It adds nothing to
 * BaseSplashFeed, so all of its behaviour comes from that base.
 */
package com.evveza.sea.ad.ek.eg.ei.splash;

import android.content.Context;

import com.evveza.sea.ad.partner.base.views.splash.BaseSplashFeed;
import com.evveza.sea.ad.core.loader.splash.SplashAdData;
import com.evveza.sea.ad.core.view.splash.SplashViewListener;

public class SplashFeedAd extends BaseSplashFeed<SplashAdData> {
    public SplashFeedAd(Context context, SplashAdData bean, SplashViewListener listener) {
        super(context, bean, listener);
    }
}
