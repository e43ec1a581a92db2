package com.evveza.sea.ad.network.topon.loader.template;

import android.content.Context;

import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

/**
 * Loads one TopOn native express (template) ad per call with the SDK's ATNative and registers it
 * as a template ad, whose view the adapter factory (TopOnAdFactory) builds; its impression and
 * clicks go to that ad.
 */
public class TopOnTemplateLoader {

    private static final String TAG = "TopOnTemplateLoader";

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, TemplateAdRegistry listener) {
        TopOnLoaderHelper.request(context, slot, listener, nativeAd -> {
            TopOnTemplateAd ad = new TopOnTemplateAd(nativeAd, slot);
            ad.setCp("topon");
            TopOnLoaderHelper.setUp(TAG, ad, nativeAd, slot, factory, 4);
            listener.onAdLoaded(ad);
            listener.register(ad);
        });
    }
}
