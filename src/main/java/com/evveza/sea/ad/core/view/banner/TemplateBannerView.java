package com.evveza.sea.ad.core.view.banner;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A native ad drawn into one of the shared templates (shelf cover and list row, sign-in card,
 * splash feed, the reader's mix screens): the ad_native_* views found and filled by
 * TemplateBinder, the media in the height-wrapping video layout. A subclass names its layout
 * (getLayoutRes).
 */
public abstract class TemplateBannerView<T extends NativeAdView2> extends BaseBannerView<T> {

    public TemplateBannerView(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public int getVideoLayoutRes() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public void initViews() {
        TemplateBinder.findViews(this);
    }

    @Override
    public void bindData() {
        TemplateBinder.bind(this, nativeAd, getLogoResId(), getIconResId());
    }
}
