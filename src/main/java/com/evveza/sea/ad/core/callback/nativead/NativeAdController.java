package com.evveza.sea.ad.core.callback.nativead;

import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;

/**
 * A loaded ad the app controls through its view placement.
 */
public interface NativeAdController extends NativeAdView2 {
}
