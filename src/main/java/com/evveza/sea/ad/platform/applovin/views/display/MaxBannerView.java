package com.evveza.sea.ad.platform.applovin.views.display;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.applovin.banner2.AppLovinNormalBannerBase;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * AppLovin native banner: icon, title, text and button, with the media below (layout
 * ad_applovin_banner_normal). Built and handed to the listener by its constructor.
 */
public class MaxBannerView extends AppLovinNormalBannerBase<NativeAdView2> {

    public MaxBannerView(Context context, NativeAdView2 nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_applovin_banner_normal;
    }

    @Override
    protected View inflateVideoStub(Context context, View view) {
        super.inflateVideoStub(context, view);
        mediaContainer = view.findViewById(R.id.ad_mix_video_content);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.ad_applovin_banner_normal_title)
                .setBodyTextViewId(R.id.ad_applovin_banner_normal_desc)
                .setIconImageViewId(R.id.ad_applovin_banner_normal_icon)
                .setMediaContentViewGroupId(R.id.ad_mix_video_content)
                .setCallToActionButtonId(R.id.ad_applovin_banner_normal_btn)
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
