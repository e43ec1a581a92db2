/*
 * Describes a native ad's slot type, source, platform, priority, size and abilities, on top of the
 * view contract in NativeAdView2. Deep linking defaults to false.
 */
package com.evveza.sea.ad.nativead.model;

import com.evveza.sea.ad.nativead.view.NativeAdView2;

public interface NativeAdData extends NativeAdView2 {

    int getAdSlotType();

    boolean isVideoAd();

    String getAdSourceName();

    String getAdPlatform();

    int getPriority();

    boolean isClickable();

    boolean isDownloadable();

    int getWidth();

    int getHeight();

    /**
     * The ad opens an app by deep link.
     */
    default boolean isDeepLink() {
        return false;
    }
}
