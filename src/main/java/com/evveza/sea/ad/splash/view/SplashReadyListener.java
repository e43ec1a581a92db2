package com.evveza.sea.ad.splash.view;

import com.evveza.sea.ad.core.view.base.BaseAdView;

/**
 * Callback for when a splash view has finished building on the handler thread; the view is passed
 * back.
 */
public interface SplashReadyListener extends BaseAdView {
    void onViewReady(SplashAdHost view);
}
