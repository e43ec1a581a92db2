package com.evveza.sea.ad.core.response.feed;

import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;

/**
 * A feed ad in the reader pool: its texts and app, and whether it is a slide or shake ad.
 */
public interface FeedAd extends NativeAdView2 {

    String getTitle();

    String getDescription();

    /**
     * May be null.
     */
    YYAdAppInfo getAppInfo();

    /**
     * The ad is opened by a slide gesture.
     */
    default boolean isSlideAd() {
        return false;
    }

    /**
     * The ad is opened by shaking the phone.
     */
    default boolean isShakeAd() {
        return false;
    }
}
