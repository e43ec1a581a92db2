package com.evveza.sea.ad.nativead.view;

import android.view.ViewGroup;

/**
 * Static helper that BaseNativeAd.attachToGroup delegates to, passing the ad and its container.
 */
public final class NativeViewUtils {

    public  static void attachToGroup(final NativeAdView2 nativeAdView2, final ViewGroup container) {

    }
}
