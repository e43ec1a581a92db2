package com.evveza.sea.ad.reader.view.page;

import android.content.Context;

import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.splash.view.SplashAdHost;

/**
 * Builds the view of a pooled ad with its network's factory (the shared templates when it has
 * none).
 */
final class ReaderAdViews {

    interface Ready {
        void onReady(AdViewCallback view);
    }

    private ReaderAdViews() {
    }

    static void render(Context context, AdController ad, Ready ready) {
        AdAdapterFactory factory = ad instanceof BaseNativeAdView && ((BaseNativeAdView<?>) ad).factory != null
                ? ((BaseNativeAdView<?>) ad).factory : new AdAdapterFactory();
        NativeAdListener listener = ready::onReady;
        if (ad instanceof SplashAd) {
            factory.loadSplash(context, (SplashAd) ad, (SplashAdHost view) -> {
                if (view instanceof AdViewCallback) {
                    ready.onReady((AdViewCallback) view);
                }
            });
        } else if (ad instanceof TemplateAd) {
            factory.loadTemplate(context, (TemplateAd) ad, listener);
        } else if (ad instanceof NativeAdView2) {
            factory.renderNative(context, (NativeAdView2) ad, listener);
        }
    }
}
