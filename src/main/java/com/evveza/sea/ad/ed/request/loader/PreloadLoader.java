/*
 * Subclass of DelegatingAdLoader overriding just loadPreloadAd, which passes the context, request
 * and listener unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class PreloadLoader extends  DelegatingAdLoader {
    @Override
    public void loadPreloadAd(Context activity, AdRequest2 request, AdLoadListener adCallback) {
        super.loadPreloadAd(activity, request, adCallback);
    }
}
