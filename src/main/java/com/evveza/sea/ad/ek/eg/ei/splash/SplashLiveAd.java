/*
 * Splash view for LiveFeedAd data. The constructor passes everything to BaseSplashLive, and the
 * overrides give the layout, icon and logo ids.
 */
package com.evveza.sea.ad.ek.eg.ei.splash;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.loader.live.LiveFeedAd;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashLive;

public class SplashLiveAd extends BaseSplashLive<LiveFeedAd> {

    public SplashLiveAd(Context context, LiveFeedAd bean, FeedViewListener listener) {
        super(context, bean, listener);
    }

    /**
     * Unlike the other splash views, this one has no getVideoLayoutId override, so that choice
     * rests with BaseSplashLive.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ad_mix_splash_feed_live;
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_csj;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_tt;
    }
}
