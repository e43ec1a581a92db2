/*
 * Binds a TopOn native ad to a "high light" screen layout built on an AppLovin template.
 * bindAdView collects the logo, title, description, call-to-action, main-image and icon views into
 * an ATNativePrepareInfo. It then renders innerCard into the first ATNativeAdView child of
 * retryPending, logging any exception. inflateVideoStub wraps rootLayout in a MaxNativeAdView that
 * binds the title, body, icon, media and call-to-action ids of the high-light layout.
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
import com.evveza.sea.ad.applovin.banner2.HighLightTemplate;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class HighLight4AppScreenAd extends HighLightTemplate<NativeAdInfo> {
    public HighLight4AppScreenAd(Context context, NativeAdInfo ad, AdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_screen_high_light_4app;
    }

    /**
     * Replaced on each bindAdView call, so there are no stale view registrations.
     */
    ATNativePrepareInfo prepareInfo;

    @Override
    public void bindAdView() {
        // The inherited views used below are read after the superclass binding.
        super.bindAdView();
        prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setAdLogoView(logoImage);
        prepareInfo.setTitleView(titleText);
        prepareInfo.setDescView(descText);
        // buttonLayout is the call-to-action view, so taps on it are handled by the SDK.
        prepareInfo.setCtaView(buttonLayout);
        // closeLayout is registered as the main image when non-null; only when it is null does
        // highLightImage take that role.
        if (closeLayout != null) prepareInfo.setMainImageView(closeLayout);
        else prepareInfo.setMainImageView(highLightImage);

        // contentView is registered as the icon only when it exists.
        if (contentView != null) prepareInfo.setIconView(contentView);
        prepareInfo.setClickViewList(clearMainSites);
        NativeAd nativeAd = contextRef.getNativeAd();
        try {
            // render into the first ATNativeAdView found among the container's children
            ViewGroup vg = (ViewGroup) retryPending;
            // Only the first ATNativeAdView child is rendered. With no match, the loop ends
            // without rendering.
            for (int j = 0; j < vg.getChildCount(); j++) {
                View v2 = vg.getChildAt(j);
                if (v2 instanceof ATNativeAdView) {
                    // innerCard, not the root layout, is the content placed into the ad view.
                    // Prepare must follow so that it sees the rendered views.
                    nativeAd.renderAdContainer((ATNativeAdView) v2, innerCard);
                    nativeAd.prepare((ATNativeAdView) v2, prepareInfo);
                    break;
                }
            }
        } catch (Exception e) {
            // A null or non-ViewGroup retryPending, or an SDK failure, is only logged, and the
            // screen shows no bound ad.
            e.printStackTrace();
        }
    }


    @Override
    protected View inflateVideoStub(Context context, View rootLayout) {
        super.inflateVideoStub(context, rootLayout);

        // The ids are resolved in rootLayout. The call-to-action maps to the high-light
        // button-string id.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(rootLayout)
                .setTitleTextViewId(R.id.ad_applovin_screen_high_light_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_high_light_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_high_light_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_screen_high_light_button_str)
                .build();

        // Returned in place of the superclass result.
        return new MaxNativeAdView(binder, context);

    }

    @Override
    public int getVideoLayoutId() {
        // The 4App video layout.
        return R.layout.ad_topon_video_height_wrap_layout_4app;
    }


    @Override
    public int getExtraPaddingStart() {
        // No extra padding on either side.
        return 0;
    }

    @Override
    public int getExtraPaddingEnd() {
        return 0;
    }


}
