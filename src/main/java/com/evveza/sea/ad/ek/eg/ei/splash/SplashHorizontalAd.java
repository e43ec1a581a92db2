/*
 * Horizontal splash ad view over a NativeFeedAd. Arguments go unchanged to BaseSplashView, and the
 * overrides answer its layout, icon, logo and video-layout lookups with fixed resource ids.
 */
package com.evveza.sea.ad.ek.eg.ei.splash;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashView;

public class SplashHorizontalAd extends BaseSplashView<NativeFeedAd> {

    public SplashHorizontalAd(Context context, NativeFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    /**
     * Only this layout differs from SplashVerticalAd; the other three ids match it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_splash_feed_horizontal;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
