/*
 * Subclass of DelegatingAdLoader overriding just loadInterstitialAd, which passes the context,
 * request and listener unchanged to the parent implementation itself.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class InterstitialLoader extends  DelegatingAdLoader {
    @Override
    public void loadInterstitialAd(Context activity, AdRequest2 request, AdLoadListener adCallback) {
        super.loadInterstitialAd(activity, request, adCallback);
    }
}
