/*
 * Subclass of DelegatingAdLoader overriding just loadBannerAd, which passes the context, request
 * and listener unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class BannerLoader extends  DelegatingAdLoader {
    @Override
    public void loadBannerAd(Context activity, AdRequest2 request, AdLoadListener adCallback) {
        super.loadBannerAd(activity, request, adCallback);
    }
}
