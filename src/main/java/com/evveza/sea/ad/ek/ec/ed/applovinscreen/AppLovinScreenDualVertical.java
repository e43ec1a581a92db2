/*
 * Shows an AppLovin MAX native ad in the screen dual-vertical layout with icon, title and
 * description, and no call-to-action button bound. DualVerticalTemplate runs the lifecycle; this
 * subclass supplies the layout IDs and zero video offsets. Its inflateVideoStub wraps the view it
 * is given in a MaxNativeAdView that maps those child views to the SDK's ad fields.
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
import com.evveza.sea.ad.applovin.banner2.DualVerticalTemplate;

public class AppLovinScreenDualVertical extends DualVerticalTemplate<NativeAdData> {

    public AppLovinScreenDualVertical(Context context, NativeAdData allianceAd, AdListener adListener) {
        super(context, allianceAd, adListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_applovin_screen_dual_vertical;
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
     * The superclass version still runs, but its return value is ignored in favour of the
     * MaxNativeAdView built below.
     */
    @Override
    protected View inflateVideoStub(Context context, View view) {
        super.inflateVideoStub(context, view);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.ad_applovin_screen_dual_vertical_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_dual_vertical_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_dual_vertical_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .build();
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, context);
        return nativeAdView;
    }

    /**
     * All six AppLovin templates in this package share this wrap-height video layout; only their
     * main layouts differ.
     */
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
