/*
 * Subclass of DelegatingAdLoader overriding just loadSplashAd, which passes the context, request
 * and FullScreenAdCallback unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class SplashLoader extends  DelegatingAdLoader {
    @Override
    public void loadSplashAd(Context activity, AdRequest2 request, FullScreenAdCallback adCallback) {
        super.loadSplashAd(activity, request, adCallback);
    }
}
