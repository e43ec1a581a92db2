package com.evveza.sea.ad.core.callback.nativead;

import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A loaded native ad the app controls through its view placement (e.g. the floating ad of an
 * activity); it renders in the native templates like any native ad.
 */
public interface NativeAdController extends NativeAdView2 {
}
