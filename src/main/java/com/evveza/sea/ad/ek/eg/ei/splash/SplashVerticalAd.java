/*
 * Vertical splash ad view over a NativeFeedAd. It matches SplashHorizontalAd except for its main
 * layout, and its arguments go straight to BaseSplashVertical, which gets fixed resource ids from
 * the overrides below.
 */
package com.evveza.sea.ad.ek.eg.ei.splash;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashVertical;

public class SplashVerticalAd extends BaseSplashVertical<NativeFeedAd> {

    public SplashVerticalAd(Context context, NativeFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_splash_feed_vertical;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt;
    }

    /**
     * This video layout is shared with the book-shelf, sign-in and horizontal splash views.
     */
    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }
}
