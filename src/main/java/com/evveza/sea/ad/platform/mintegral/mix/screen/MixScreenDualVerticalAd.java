/*
 * Mix screen ad in the dual-vertical arrangement for a NativeAdView2. It gives
 * BaseMixScreenDualVertical the ad_mix_screen_dual_vertical layout and the wrap-height video
 * layout, with zero side margins.
 */
package com.evveza.sea.ad.platform.mintegral.mix.screen;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenDualVertical;

public class MixScreenDualVerticalAd extends BaseMixScreenDualVertical<NativeAdView2> {
    public MixScreenDualVerticalAd(Context context, NativeAdView2 nativeAdView2, AdListener adListener) {
        super(context, nativeAdView2, adListener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_screen_dual_vertical;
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
