package com.evveza.sea.ad.core.view.splash;

import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

/**
 * The view listener of the splash templates: told of a native splash view and of a splash
 * container alike.
 */
public interface SplashViewListener extends AdListener, SplashReadyListener {
}
