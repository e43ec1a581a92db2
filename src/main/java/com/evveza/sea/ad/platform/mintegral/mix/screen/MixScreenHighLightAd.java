/*
 * Mix screen ad in the highlight style for a NativeAdView2. It gives BaseMixScreenHighLight the
 * ad_mix_screen_high_light layout and the wrap-height video layout, with zero side margins;
 * attaching and recycling use the base class behaviour.
 */
package com.evveza.sea.ad.platform.mintegral.mix.screen;

import android.content.Context;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.common.mix.screen.BaseMixScreenHighLight;

public class MixScreenHighLightAd extends BaseMixScreenHighLight<NativeAdView2> {

    public MixScreenHighLightAd(Context context, NativeAdView2 adObject, AdListener listener) {
        super(context, adObject, listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_screen_high_light;
    }

    @Override
    public void attachView() {
        // This only delegates; any change to how views attach belongs here or in the base class.
        super.attachView();
    }

    @Override
    public void onRecycle() {
        // Recycling is left entirely to the base class.
        super.onRecycle();
    }

    @Override
    public int getVideoLayoutRes() {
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
