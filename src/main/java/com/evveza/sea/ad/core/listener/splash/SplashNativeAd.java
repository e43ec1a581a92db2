package com.evveza.sea.ad.core.listener.splash;

import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad shown as a splash.
 */
public interface SplashNativeAd extends NativeAdView2 {
}
