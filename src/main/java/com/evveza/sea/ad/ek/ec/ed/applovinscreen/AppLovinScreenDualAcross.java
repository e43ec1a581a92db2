/*
 * Shows an AppLovin MAX native ad in the screen dual-across layout: icon, title, description and a
 * call-to-action. The base class runs the lifecycle; this subclass supplies the layout IDs and
 * zero video offsets. Its inflateVideoStub wraps the view it is given in a MaxNativeAdView whose
 * binder names the child views for each ad field.
 */
package com.evveza.sea.ad.ek.ec.ed.applovinscreen;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.model.NativeAdData;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.applovin.banner2.AppLovinScreenDualBannerBase;

public class AppLovinScreenDualAcross extends AppLovinScreenDualBannerBase<NativeAdData> {

    public AppLovinScreenDualAcross(Context context, NativeAdData allianceAd, AdListener adListener) {
        super(context, allianceAd, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_applovin_screen_dual_across;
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
     * The superclass hook runs first and its result is discarded; the caller gets the
     * MaxNativeAdView built here.
     */
    @Override
    protected View inflateVideoStub(Context context, View view) {
        super.inflateVideoStub(context, view);
        // The call-to-action slot is bound to the view with the _detail ID, so that view, not a
        // _btn one, acts as the ad's button.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.ad_applovin_screen_dual_across_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_dual_across_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_dual_across_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_screen_dual_across_detail)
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
