package com.evveza.sea.ad.platform.topon.model;

import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.core.loader.live.LiveFeedAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.platform.common.SdkNativeAd;

/**
 * A TopOn native ad: the SDK's NativeAd, which renders into the templates' ATNativeAdView, and
 * its texts; its brand is the call to action. Without the SDK's ad it is not shown.
 */
public class NativeAdInfo extends SdkNativeAd<NativeAd> implements LiveFeedAd {

    public NativeAdInfo(NativeAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot, "topon");
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getBrand() {
        return callToAction;
    }

    @Override
    public boolean isShowing() {
        return nativeAd != null && super.isShowing();
    }
}
