/*
 * Binds a TopOn native ad into the normal mixed-banner layout. After the base bindViews, it
 * registers the layout's views with an ATNativePrepareInfo, then renders and prepares the ad in
 * the container. Top and bottom offsets are both zero.
 */
package com.evveza.sea.ad.topon.banner;

import android.annotation.SuppressLint;
import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.banner.BaseMixBannerAd;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class TopOnBanner extends BaseMixBannerAd<NativeAdInfo> {

    public TopOnBanner(Context mContext, NativeAdInfo nativeAd, AdListener listener) {
        super(mContext, nativeAd, listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
        nativePrepareInfo.setAdLogoView(logoView);
        nativePrepareInfo.setTitleView(titleView);
        nativePrepareInfo.setDescView(descView);
        nativePrepareInfo.setCtaView(ctaView);
        // The layout's image view is registered as the main image only when there is no media
        // container.
        if (mediaContainer == null) {
            nativePrepareInfo.setMainImageView(imageView);
        }
        // The icon slot is set only when the layout has an icon view.
        if (iconView != null) {
            nativePrepareInfo.setIconView(iconView);
        }
        nativePrepareInfo.setClickViewList(clickViews);
        NativeAd anyThinkNativeAd = nativeAd.getNativeAd();
        // renderAdContainer runs before prepare, and both use the same container, which must be an
        // ATNativeAdView or the cast throws ClassCastException.
        anyThinkNativeAd.renderAdContainer((ATNativeAdView) container, mediaView);
        anyThinkNativeAd.prepare((ATNativeAdView) container, nativePrepareInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_banner_normal;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_topon_video_height_wrap_layout;
    }

    @Override
    public int getTopOffset() {
        return 0;
    }

    @Override
    public int getBottomOffset() {
        return 0;
    }
}
