/*
 * Binds a TopOn native ad to a "mixture across" screen layout built on an AppLovin template.
 * bindAdView registers the logo, title, description, main-image and icon views, with no
 * call-to-action view. It renders rootLayout into the first ATNativeAdView child of retryPending
 * and logs any exception. inflateVideoStub wraps rootLayout in a MaxNativeAdView that binds the
 * title, body, icon and media ids without a call-to-action button.
 */
package com.evveza.sea.ad.topon.screen;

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
import com.evveza.sea.ad.applovin.banner2.MixtureAcrossTemplate;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class MixtureAcross4AppScreenAd extends MixtureAcrossTemplate<NativeAdInfo> {
    public MixtureAcross4AppScreenAd(Context context, NativeAdInfo ad, AdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_screen_mixture_across_4app;
    }

    /**
     * A new instance is created per bindAdView call.
     */
    ATNativePrepareInfo prepareInfo;

    @Override
    public void bindAdView() {
        // The inherited views below are read after the superclass binding.
        super.bindAdView();
        prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setAdLogoView(logoImage);
        prepareInfo.setTitleView(titleText);
        prepareInfo.setDescView(descText);
        // videoView is registered as the main image when present; otherwise imageView is used.
        if (videoView != null) prepareInfo.setMainImageView(videoView);
        else prepareInfo.setMainImageView(imageView);
        // An icon is registered only when baseView is non-null.
        if (baseView != null) prepareInfo.setIconView(baseView);
        prepareInfo.setClickViewList(clearMainSites);
        NativeAd nativeAd = contextRef.getNativeAd();
        try {
            // render into the first ATNativeAdView found among the container's children
            ViewGroup vg = (ViewGroup) retryPending;
            // The first matching child is used. If there is none, nothing is rendered.
            for (int j = 0; j < vg.getChildCount(); j++) {
                View v2 = vg.getChildAt(j);
                if (v2 instanceof ATNativeAdView) {
                    // Render before prepare, so that the prepareInfo views are attached to the
                    // rendered rootLayout.
                    nativeAd.renderAdContainer((ATNativeAdView) v2, rootLayout);
                    nativeAd.prepare((ATNativeAdView) v2, prepareInfo);
                    break;
                }
            }
        } catch (Exception e) {
            // A cast failure, a null value or an SDK error is only logged, and the ad stays
            // unrendered.
            e.printStackTrace();
        }
    }

    @Override
    protected View inflateVideoStub(Context context, View rootLayout) {
        super.inflateVideoStub(context, rootLayout);

        // Without setCallToActionButtonId, the MaxNativeAdView binds no button. The ids are
        // resolved in rootLayout.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(rootLayout)
                .setTitleTextViewId(R.id.ad_applovin_screen_mixture_across_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_mixture_across_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_mixture_across_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .build();

        // Returned instead of the superclass result.
        return new MaxNativeAdView(binder, context);
    }

    @Override
    public int getVideoLayoutId() {
        // The 4App video layout.
        return R.layout.ad_topon_video_height_wrap_layout_4app;
    }

    @Override
    public int getExtraPaddingStart() {
        // No extra start or end padding.
        return 0;
    }

    @Override
    public int getExtraPaddingEnd() {
        return 0;
    }


}
