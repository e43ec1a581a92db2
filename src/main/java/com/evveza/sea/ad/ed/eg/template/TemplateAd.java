/*
 * Declares a template ad: loading through a NativeAdListener, an event listener, view creation and
 * an int theme. renderTemplate only forwards to load, so overriding load changes both paths.
 */
package com.evveza.sea.ad.ed.eg.template;

import android.content.Context;
import android.view.View;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;

public interface TemplateAd extends NativeAdView2 {

    void load(Context context, NativeAdListener nativeAdListener);

    void setListener(AdEventListener listener);

    View createView(Context context);

    void setTheme(int theme);

    /**
     * Builds the template's view; listener gets it.
     */
    default void renderTemplate(Context context, NativeAdListener nativeAdListener) {
        load(context, nativeAdListener);
    }
}
