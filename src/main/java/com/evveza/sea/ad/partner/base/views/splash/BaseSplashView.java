package com.evveza.sea.ad.partner.base.views.splash;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.banner.TemplateBannerView;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad drawn as a splash page (horizontal creative).
 */
public abstract class BaseSplashView<T extends NativeAdView2> extends TemplateBannerView<T> {

    public BaseSplashView(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_splash_feed_horizontal;
    }
}
