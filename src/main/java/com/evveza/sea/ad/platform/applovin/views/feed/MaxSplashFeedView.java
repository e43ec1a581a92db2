package com.evveza.sea.ad.platform.applovin.views.feed;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashVertical;

/**
 * AppLovin native ad shown as a splash page (show type 408): the vertical splash feed layout.
 */
public class MaxSplashFeedView extends BaseSplashVertical<NativeAdView2> {

    public MaxSplashFeedView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
