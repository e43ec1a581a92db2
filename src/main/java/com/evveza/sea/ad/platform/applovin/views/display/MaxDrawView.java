package com.evveza.sea.ad.platform.applovin.views.display;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.applovin.banner2.HighLightTemplate;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * AppLovin native ad over a whole page (draw/full screen): the high-light template
 * (layout ad_applovin_screen_high_light). Built and handed to the listener by its constructor.
 */
public class MaxDrawView extends HighLightTemplate<NativeAdView2> {

    public MaxDrawView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_applovin_screen_high_light;
    }

    @Override
    protected View inflateVideoStub(Context context, View view) {
        super.inflateVideoStub(context, view);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.ad_applovin_screen_high_light_title)
                .setBodyTextViewId(R.id.ad_applovin_screen_high_light_desc)
                .setIconImageViewId(R.id.ad_applovin_screen_high_light_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_screen_high_light_button_str)
                .build();
        return new MaxNativeAdView(binder, context);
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
