/*
 * Shows an AppLovin MAX native ad as a two-text banner: title and description beside an icon, with
 * no call-to-action button bound. The base class runs the ad's lifecycle; this subclass supplies
 * the banner layout, the video stub layout and zero video offsets. Its inflateVideoStub wraps the
 * view it is given in a MaxNativeAdView whose binder tells the SDK which child views receive the
 * title, body, icon and media.
 */
package com.evveza.sea.ad.ek.ec.ed.applovinbanner;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.model.NativeAdData;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.applovin.banner2.AppLovinDualBannerBase;

/**
 * 双文案
 */
public class AppLovinBannerDual extends AppLovinDualBannerBase<NativeAdData> {

    public AppLovinBannerDual(Context context, NativeAdData allianceAd, AdListener adListener) {
        super(context, allianceAd, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_applovin_banner_dual;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void registerInteraction(AdEventListener listener) {
        super.registerInteraction(listener);
    }

    /**
     * The superclass version still runs first, but its return value is ignored; the caller
     * receives the MaxNativeAdView built here.
     */
    @Override
    protected View inflateVideoStub(Context context, View view) {
        super.inflateVideoStub(context, view);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.ad_applovin_banner_dual_title)
                .setBodyTextViewId(R.id.ad_applovin_banner_dual_desc)
                .setIconImageViewId(R.id.ad_applovin_banner_dual_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .build();
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
        return nativeAdView;
    }

    @Override
    public int getVideoLayoutId() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int getVideoWidthOffset() {
        return 0;
    }

    @Override
    public int getVideoHeightOffset() {
        return 0;
    }

}
