/*
 * Binds a loaded TopOn native ad to a "dual across" screen layout that is built on an AppLovin
 * dual-banner base class. After the base class binds its views, bindAdView gathers the inherited
 * logo, title, description, call-to-action, main-image and icon views into an ATNativePrepareInfo.
 * It then renders rootView into the first ATNativeAdView child of retryPending and prepares it
 * there. For video, inflateVideoStub wraps the root layout in a MaxNativeAdView whose binder maps
 * this layout's ids to the title, body, icon, media and call-to-action roles.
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
import com.evveza.sea.ad.applovin.banner2.AppLovinScreenDualBannerBase;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

public class DualAcross4AppScreenAd extends AppLovinScreenDualBannerBase<NativeAdInfo> {

    public DualAcross4AppScreenAd(Context context, NativeAdInfo ad, AdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_topon_screen_dual_across_4app;
    }


    /**
     * A new instance replaces this on every bindAdView call, so views registered by an earlier
     * binding are not carried into the next one.
     */
    ATNativePrepareInfo prepareInfo;

    @Override
    public void bindAdView() {
        // Every view handed to prepareInfo below is an inherited field, and it is read only after
        // the superclass binding has run.
        super.bindAdView();
        prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setAdLogoView(logoView);
        prepareInfo.setTitleView(titleView);
        prepareInfo.setDescView(descView);
        prepareInfo.setCtaView(detailView);
        // The media container is preferred as the main image; when the layout has none, the plain
        // imageView is registered instead.
        if (mediaContainer != null) prepareInfo.setMainImageView(mediaContainer);
        else prepareInfo.setMainImageView(imageView);

        // When innerView is null, no icon view is registered at all.
        if (innerView != null) prepareInfo.setIconView(innerView);
        prepareInfo.setClickViewList(clearMainSites);
        NativeAd nativeAd = contextRef.getNativeAd();
        try {
            // render into the first ATNativeAdView found among the container's children
            ViewGroup vg = (ViewGroup) retryPending;
            // Only the first ATNativeAdView child is used, because the break stops the scan. If no
            // child matches, the loop simply ends and nothing is rendered or prepared.
            for (int j = 0; j < vg.getChildCount(); j++) {
                View v2 = vg.getChildAt(j);
                if (v2 instanceof ATNativeAdView) {
                    // renderAdContainer runs before prepare: it places rootView inside the ad
                    // view, and prepare then registers the views held in prepareInfo on that
                    // rendered content.
                    nativeAd.renderAdContainer((ATNativeAdView) v2, rootView);
                    nativeAd.prepare((ATNativeAdView) v2, prepareInfo);
                    break;
                }
            }
        } catch (Exception e) {
            // A retryPending that is null or is not a ViewGroup, or a null native ad, ends up here
            // as a logged stack trace rather than a crash, and the ad stays unrendered.
            e.printStackTrace();
        }
    }


    @Override
    protected View inflateVideoStub(Context context, View rootLayout) {
        super.inflateVideoStub(context, rootLayout);

        // The ids are looked up inside rootLayout. The media id is shared with the other 4App
        // templates, while the remaining ids belong to the dual-across layout.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(rootLayout)
                .setTitleTextViewId(R.id.ad_applovin_screen_dual_across_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_dual_across_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_dual_across_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_screen_dual_across_detail)
                .build();

        // This is returned in place of the superclass result, so callers receive the AppLovin
        // native view that wraps rootLayout.
        return new MaxNativeAdView(binder, context);

    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_topon_video_height_wrap_layout_4app;
    }


    @Override
    public int getExtraPaddingStart() {
        // Returns zero here and in getExtraPaddingEnd, so this template adds no padding on either
        // side.
        return 0;
    }

    @Override
    public int getExtraPaddingEnd() {
        return 0;
    }


}
