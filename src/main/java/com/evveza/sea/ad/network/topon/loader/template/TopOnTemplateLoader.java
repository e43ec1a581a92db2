package com.evveza.sea.ad.network.topon.loader.template;

import android.content.Context;

import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

/**
 * Loads one TopOn native express (template) ad per call and reports it to the listener.
 * <p>
 * The TopOn SDK in this build has no native express (template) API, so every load reports "not supported" (20007):
 * no-fill, then failure.
 */
public class TopOnTemplateLoader {

    private static final String TAG = "TopOnTemplateLoader";

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, TemplateAdRegistry listener) {
        TopOnLoaderHelper.reportUnsupported(TAG, slot, listener);
    }
}
