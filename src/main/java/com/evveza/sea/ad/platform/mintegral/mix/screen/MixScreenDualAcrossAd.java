/*
 * Mix screen ad in the dual-across arrangement for a NativeAdView2. It gives
 * BaseMixScreenDualAcross the ad_mix_screen_dual_across layout and the wrap-height video layout,
 * with zero side margins.
 */
package com.evveza.sea.ad.platform.mintegral.mix.screen;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenDualAcross;

public class MixScreenDualAcrossAd extends BaseMixScreenDualAcross<NativeAdView2> {

    public MixScreenDualAcrossAd(Context context, NativeAdView2 adObject, AdListener listener) {
        super(context, adObject, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_screen_dual_across;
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
