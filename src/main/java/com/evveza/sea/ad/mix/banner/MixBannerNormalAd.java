/*
 * Standard mix banner for a NativeAdView2. It gives BaseMixBannerAd the ad_mix_banner_normal
 * layout and the wrap-height video layout, with zero left and right margins.
 */
package com.evveza.sea.ad.mix.banner;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.banner.BaseMixBannerAd;

public class MixBannerNormalAd extends BaseMixBannerAd<NativeAdView2> {

    public MixBannerNormalAd(Context context, NativeAdView2 adObject, AdListener listener) {
        super(context, adObject, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_banner_normal;
    }

    @Override
    public int getVideoLayoutRes() {
        // The same wrap-height video layout is used by the dual banner and the mix screen
        // variants.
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
