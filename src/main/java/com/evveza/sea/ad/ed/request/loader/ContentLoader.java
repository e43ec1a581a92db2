/*
 * Subclass of DelegatingAdLoader overriding just loadContentAd, which passes the context, request
 * and SplashAdRegistry callback unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class ContentLoader extends  DelegatingAdLoader {
    @Override
    public void loadContentAd(Context activity, AdRequest2 request, SplashAdRegistry adCallback) {
        super.loadContentAd(activity, request, adCallback);
    }
}
