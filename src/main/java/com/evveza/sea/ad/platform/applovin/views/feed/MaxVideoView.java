package com.evveza.sea.ad.platform.applovin.views.feed;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.mix.banner.BannerTemplateAd;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;

/**
 * AppLovin template (video) ad: the ad's own view placed in the banner template container.
 */
public class MaxVideoView extends BannerTemplateAd {

    public MaxVideoView(Context context, TemplateAd nativeAd, NativeAdListener listener) {
        super(context, nativeAd, listener);
    }
}
