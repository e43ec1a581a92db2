/*
 * Binds a TopOn native ad into the dual banner layout. After the base bindViews, it fills an
 * ATNativePrepareInfo from the layout's views, then renders and prepares the ad directly in the
 * container, which must be an ATNativeAdView. Offsets are zero.
 */
package com.evveza.sea.ad.topon.banner;

import android.annotation.SuppressLint;
import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.banner.BaseMixBannerDualAd;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class TopOnDualBanner extends BaseMixBannerDualAd<NativeAdInfo> {

    public TopOnDualBanner(Context mContext, NativeAdInfo nativeAd, AdListener listener) {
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
        nativePrepareInfo.setMainImageView(mainImageView);
        // Each setMainImageView call replaces the previous one, so the main image ends up as
        // subImageView when it exists and mainImageView otherwise.
        if (subImageView != null) {
            nativePrepareInfo.setMainImageView(subImageView);
        } else {
            nativePrepareInfo.setMainImageView(mainImageView);
        }
        // The icon slot is set only when the layout has an icon view.
        if (iconView != null) {
            nativePrepareInfo.setIconView(iconView);
        }
        nativePrepareInfo.setClickViewList(clickViews);
        NativeAd anyThinkNativeAd = nativeAd.getNativeAd();
        // renderAdContainer is called before prepare on the same container; a container of any
        // other type fails the cast with ClassCastException.
        anyThinkNativeAd.renderAdContainer((ATNativeAdView) container, mediaView);
        anyThinkNativeAd.prepare((ATNativeAdView) container, nativePrepareInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_banner_dual;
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
