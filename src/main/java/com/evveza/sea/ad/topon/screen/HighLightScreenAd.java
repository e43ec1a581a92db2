/*
 * Binds a TopOn native ad to the plain "high light" mix-screen layout. bindAdView registers the
 * logo, title, description, call-to-action, main-image and icon views, then renders contentView
 * directly into retryPending cast to ATNativeAdView and prepares it.
 */
package com.evveza.sea.ad.topon.screen;

import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenHighLight;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class HighLightScreenAd extends BaseMixScreenHighLight<NativeAdInfo> {

    public HighLightScreenAd(Context context, NativeAdInfo ad, AdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_screen_high_light;
    }

    /**
     * Adds nothing to the superclass refresh.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Recreated on each bindAdView call.
     */
    ATNativePrepareInfo prepareInfo;

    @Override
    public void bindAdView() {
        super.bindAdView();
        prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setAdLogoView(logoView);
        prepareInfo.setTitleView(titleView);
        prepareInfo.setDescView(descView);
        prepareInfo.setCtaView(ctaView);
        // mainImage is preferred, and highLightImage is used when mainImage is null.
        if (mainImage != null) prepareInfo.setMainImageView(mainImage);
        else prepareInfo.setMainImageView(highLightImage);

        // reset is registered as the icon view only when non-null.
        if (reset != null) prepareInfo.setIconView(reset);
        prepareInfo.setClickViewList(clearMainSites);
        // retryPending must be an ATNativeAdView. A failed cast propagates, because there is no
        // try block. contentView is rendered first, then prepare registers the views.
        contextRef.getNativeAd().renderAdContainer((ATNativeAdView) retryPending, contentView);
        contextRef.getNativeAd().prepare((ATNativeAdView) retryPending, prepareInfo);
    }


    @Override
    public int getVideoLayoutId() {
        // The non-4App video layout.
        return R.layout.ad_topon_video_height_wrap_layout;
    }


    @Override
    public int getExtraPaddingStart() {
        // Zero extra padding, matching the end side.
        return 0;
    }

    @Override
    public int getExtraPaddingEnd() {
        return 0;
    }


}
