package com.evveza.sea.ad.network.topon.views;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

/**
 * Hands a TopOn native ad the views of the template it is shown in: the SDK renders into the
 * template's ATNativeAdView and registers title, text, button, image, icon and logo for clicks
 * and impressions. Templates whose container is not an ATNativeAdView keep the shared binding.
 */
public final class TopOnViewBinder {

    private TopOnViewBinder() {
    }

    public static void prepare(BaseBannerView<?> view, NativeAdInfo ad) {
        if (ad == null || !(view.container instanceof ATNativeAdView)) {
            return;
        }
        NativeAd nativeAd = ad.getNativeAd();
        if (nativeAd == null) {
            return;
        }
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setTitleView(view.titleView);
        info.setDescView(view.descView);
        info.setCtaView(view.ctaView);
        info.setAdLogoView(view.logoView);
        if (view.iconView != null) {
            info.setIconView(view.iconView);
        }
        if (view.mediaView == null) {
            info.setMainImageView(view.imageView);
        }
        info.setClickViewList(view.clickViews);
        ATNativeAdView adView = (ATNativeAdView) view.container;
        nativeAd.renderAdContainer(adView, view.mediaView);
        nativeAd.prepare(adView, info);
    }
}
