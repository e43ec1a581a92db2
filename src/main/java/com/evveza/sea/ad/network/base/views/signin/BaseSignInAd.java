package com.evveza.sea.ad.network.base.views.signin;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.banner.TemplateBannerView;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad card on the sign-in page.
 */
public abstract class BaseSignInAd<T extends NativeAdView2> extends TemplateBannerView<T> {

    public BaseSignInAd(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_sign_in;
    }
}
