package com.evveza.sea.ad.platform.common.mix.screen;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.banner.TemplateBannerView;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A reader interstitial with two ads across.
 */
public abstract class BaseMixScreenDualAcross<T extends NativeAdView2> extends TemplateBannerView<T> {

    public BaseMixScreenDualAcross(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_screen_dual_across;
    }
}
