package com.evveza.sea.ad.core.loader.feed;

import com.evveza.sea.ad.nativead.view.NativeAdView2;

/**
 * A network's native feed ad handed to the view factory.
 */
public interface NativeFeedAd extends NativeAdView2 {
}
