/*
 * Mix screen ad in the mixture-across arrangement for a NativeAdView2. It gives
 * BaseMixScreenMixtureAcross the ad_mix_screen_mixture_across layout and the wrap-height video
 * layout, with zero side margins.
 */
package com.evveza.sea.ad.platform.mintegral.mix.screen;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenMixtureAcross;

public class MixScreenMixtureAcrossAd extends BaseMixScreenMixtureAcross<NativeAdView2> {

    public MixScreenMixtureAcrossAd(Context context, NativeAdView2 adObject, AdListener listener) {
        super(context, adObject, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_screen_mixture_across;
    }

    @Override
    public int getVideoLayoutRes() {
        // The wrap-height video layout is shared with the banner and the other screen variants.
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
