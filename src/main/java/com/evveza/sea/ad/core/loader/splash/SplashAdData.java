package com.evveza.sea.ad.core.loader.splash;

import com.evveza.sea.ad.ed.eg.splash.SplashAd;

/**
 * A network's splash ad handed to the view factory.
 */
public interface SplashAdData extends SplashAd {
}
