/*
 * Binds a TopOn native ad into the normal banner layout used with the AppLovin base.
 * bindCallToAction registers the views with an ATNativePrepareInfo, then renders and prepares the
 * ad in the first ATNativeAdView child of the container. inflateVideoStub wraps the video layout
 * in a MaxNativeAdView, and both offsets are zero.
 */
package com.evveza.sea.ad.topon.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.applovin.banner2.AppLovinNormalBannerBase;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class TopOnBannerWithApplovin extends AppLovinNormalBannerBase<NativeAdInfo> {

    public TopOnBannerWithApplovin(Context mContext, NativeAdInfo nativeAd, AdListener listener) {
        super(mContext, nativeAd, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_banner_normal_4app;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindCallToAction() {
        super.bindCallToAction();
        ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
        nativePrepareInfo.setAdLogoView(logoView);
        nativePrepareInfo.setTitleView(titleView);
        nativePrepareInfo.setDescView(descView);
        // The CTA slot gets ctaButton, the main image is imageView only when mediaContainer is
        // null, and the icon slot gets adView when it is not null.
        nativePrepareInfo.setCtaView(ctaButton);
        if (mediaContainer == null) {
            nativePrepareInfo.setMainImageView(imageView);
        }
        if (adView != null) {
            nativePrepareInfo.setIconView(adView);
        }
        nativePrepareInfo.setClickViewList(clickViews);
        NativeAd anyThinkNativeAd = nativeAd.getNativeAd();
        // Only the container's direct children are searched, and the first ATNativeAdView wins; if
        // none is found, the method ends without rendering. Any exception, such as a container
        // that is not a ViewGroup, is caught and its stack trace printed, so binding failures
        // never reach the caller.
        try {
            ViewGroup adViewContainer = (ViewGroup) container;
            for (int i = 0; i < adViewContainer.getChildCount(); i++) {
                View child = adViewContainer.getChildAt(i);
                if (child instanceof ATNativeAdView) {
                    anyThinkNativeAd.renderAdContainer((ATNativeAdView) child, rootView);
                    anyThinkNativeAd.prepare((ATNativeAdView) child, nativePrepareInfo);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View inflateVideoStub(Context context, View customLayout) {
        super.inflateVideoStub(context, customLayout);
        // After the base call, the binder maps the normal-banner title, description, icon, media
        // content and button ids inside customLayout. The MaxNativeAdView built on that binder is
        // what this method returns.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(customLayout)
                .setTitleTextViewId(R.id.ad_applovin_banner_normal_title)
                .setBodyTextViewId(R.id.ad_applovin_banner_normal_desc)
                .setIconImageViewId(R.id.ad_applovin_banner_normal_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_banner_normal_btn).build();
        MaxNativeAdView adView = new MaxNativeAdView(binder, context);
        return adView;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_topon_video_height_wrap_layout_4app;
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
