/*
 * Subclass of DelegatingAdLoader overriding just loadVideoAd, which passes the context, request
 * and InsertAdCallback unchanged to the parent.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class VideoLoader extends  DelegatingAdLoader {
    @Override
    public void loadVideoAd(Context activity, AdRequest2 request, InsertAdCallback adCallback) {
        super.loadVideoAd(activity, request, adCallback);
    }
}
