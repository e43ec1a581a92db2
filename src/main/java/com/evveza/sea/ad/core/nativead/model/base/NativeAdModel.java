package com.evveza.sea.ad.core.nativead.model.base;

import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;

/**
 * A native ad whose clicks the full-screen rules count.
 */
public interface NativeAdModel extends NativeAdView2 {
}
