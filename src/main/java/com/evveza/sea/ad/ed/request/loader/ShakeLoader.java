/*
 * Subclass of DelegatingAdLoader overriding just loadShakeAd, which passes the context, request
 * and TemplateAdRegistry callback unchanged to the parent implementation.
 */
package com.evveza.sea.ad.ed.request.loader;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.request.AdRequest2;

public class ShakeLoader extends  DelegatingAdLoader {
    @Override
    public void loadShakeAd(Context activity, AdRequest2 request, TemplateAdRegistry adCallback) {
        super.loadShakeAd(activity, request, adCallback);
    }
}
