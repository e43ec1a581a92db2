/*
 * Callback interface that receives one SplashAd result per call.
 */
package com.evveza.sea.ad.callback;

import com.evveza.sea.ad.ed.eg.splash.SplashAd;

public interface AdResultCallback {
    void onAdResult(SplashAd ad);
}
