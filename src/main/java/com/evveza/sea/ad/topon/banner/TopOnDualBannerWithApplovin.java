/*
 * Binds a TopOn native ad into the dual banner layout used with the AppLovin base.
 * bindCallToAction fills an ATNativePrepareInfo, then renders and prepares the ad in the first
 * ATNativeAdView child of the container. inflateVideoStub wraps the video layout in a
 * MaxNativeAdView, and offsets are zero.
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
import com.evveza.sea.ad.applovin.banner2.AppLovinDualBannerBase;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class TopOnDualBannerWithApplovin extends AppLovinDualBannerBase<NativeAdInfo> {

    public TopOnDualBannerWithApplovin(Context mContext, NativeAdInfo nativeAd, AdListener listener) {
        super(mContext, nativeAd, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_banner_dual_4app;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindCallToAction() {
        super.bindCallToAction();
        ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
        nativePrepareInfo.setAdLogoView(logoView);
        nativePrepareInfo.setTitleView(titleView);
        nativePrepareInfo.setDescView(descView);
        nativePrepareInfo.setMainImageView(imageView);
        // The last setMainImageView call wins, so the main image is mediaContainer when it is
        // present and imageView otherwise. The icon slot gets adView only when that is not null.
        if (mediaContainer != null) {
            nativePrepareInfo.setMainImageView(mediaContainer);
        } else {
            nativePrepareInfo.setMainImageView(imageView);
        }
        if (adView != null) {
            nativePrepareInfo.setIconView(adView);
        }
        nativePrepareInfo.setClickViewList(clickViews);
        NativeAd anyThinkNativeAd = nativeAd.getNativeAd();
        // Only direct children are scanned, and the first ATNativeAdView found is rendered with
        // rootView and then prepared; with no such child, nothing is rendered. Exceptions,
        // including a container that is not a ViewGroup, are caught and printed, so the caller
        // never sees them.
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
        // Once the base call has run, the binder maps the dual-banner title, description, icon and
        // media content ids inside customLayout. The MaxNativeAdView built from that binder is
        // returned.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(customLayout)
                .setTitleTextViewId(R.id.ad_applovin_banner_dual_title)
                .setBodyTextViewId(R.id.ad_applovin_banner_dual_desc)
                .setIconImageViewId(R.id.ad_applovin_banner_dual_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content).build();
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
