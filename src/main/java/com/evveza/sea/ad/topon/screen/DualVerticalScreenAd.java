/*
 * Binds a TopOn native ad to the plain "dual vertical" mix-screen layout. bindAdView registers the
 * logo, title, description, main-image and icon views without a call-to-action view, then renders
 * rootLayout directly into retryPending cast to ATNativeAdView.
 */
package com.evveza.sea.ad.topon.screen;

import android.content.Context;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenDualVertical;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class DualVerticalScreenAd extends BaseMixScreenDualVertical<NativeAdInfo> {
    public DualVerticalScreenAd(Context context, NativeAdInfo ad, AdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_screen_dual_vertical;
    }

    /**
     * Recreated on every bindAdView call.
     */
    ATNativePrepareInfo prepareInfo;

    @Override
    public void bindAdView() {
        super.bindAdView();
        prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setAdLogoView(logoView);
        prepareInfo.setTitleView(titleView);
        prepareInfo.setDescView(descView);
        // mainImage is preferred, with imageView as the fallback when mainImage is null.
        if(mainImage != null) prepareInfo.setMainImageView(mainImage);
        else prepareInfo.setMainImageView(imageView);
        if (iconView != null) prepareInfo.setIconView(iconView);
        prepareInfo.setClickViewList(clearMainSites);
        // retryPending must itself be an ATNativeAdView. Otherwise the cast throws to the caller,
        // because there is no try block. Render runs before prepare.
        contextRef.getNativeAd().renderAdContainer((ATNativeAdView) retryPending, rootLayout);
        contextRef.getNativeAd().prepare((ATNativeAdView) retryPending, prepareInfo);
    }


    @Override
    public int getVideoLayoutId() {
        // The non-4App video layout.
        return R.layout.ad_topon_video_height_wrap_layout;
    }


    @Override
    public int getExtraPaddingStart() {
        // Zero extra start padding, like the end side.
        return 0;
    }

    @Override
    public int getExtraPaddingEnd() {
        return 0;
    }


}
