/*
 * An AdLoadListener that also accepts splash ads through register and unregister.
 */
package com.evveza.sea.ad.ed.eg.splash;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface SplashAdRegistry extends AdLoadListener {
    void unregister(SplashAd ad);
    void register(SplashAd ad);
}
