package com.evveza.sea.ad.platform.admob.nativead;

import com.google.android.gms.ads.MediaContent;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.platform.common.SdkNativeAd;
import com.evveza.sea.ad.pricing.AdBidResult;

/**
 * An AdMob native ad: its texts, images and media content, drawn by the AdMob templates; its
 * brand is the advertiser.
 */
public class AdmobNativeAd extends SdkNativeAd<MediaContent> implements NativeFeedAd {
    public String advertiser = "";

    public AdmobNativeAd(MediaContent mediaContent, AdRequest2 adSlot) {
        super(mediaContent, adSlot, "admob");
    }

    public MediaContent getMediaContent() {
        return nativeAd;
    }

    @Override
    public String getBrand() {
        return advertiser;
    }

    @Override
    public void loadAd(int price, int reason, String winner, AdBidResult result) {
    }
}
