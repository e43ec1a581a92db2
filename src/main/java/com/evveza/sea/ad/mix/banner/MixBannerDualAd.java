/*
 * Dual mix banner for a NativeAdView2. It gives BaseMixBannerDualAd the ad_mix_banner_dual layout
 * and the wrap-height video layout, with both side margins set to zero.
 */
package com.evveza.sea.ad.mix.banner;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.banner.BaseMixBannerDualAd;

public class MixBannerDualAd extends BaseMixBannerDualAd<NativeAdView2> {

    public MixBannerDualAd(Context context, NativeAdView2 adObject, AdListener listener) {
        super(context, adObject, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_banner_dual;
    }

    @Override
    public int getVideoLayoutRes() {
        // The mix banner and mix screen variants all share this wrap-height video layout.
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int getLeftMargin() {
        return 0;
    }

    @Override
    public int getRightMargin() {
        return 0;
    }
}
