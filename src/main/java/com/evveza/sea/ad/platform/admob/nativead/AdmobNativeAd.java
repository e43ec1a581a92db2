package com.evveza.sea.ad.platform.admob.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.ads.MediaContent;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdMob native ad: its texts, images and media content, drawn by the AdMob templates.
 */
public class AdmobNativeAd extends BaseNativeAd<MediaContent, View> implements NativeFeedAd {
    public String headline = "";
    public String body = "";
    public String callToAction = "";
    public String advertiser = "";
    public String iconUrl = "";
    public final List<String> imageUrls = new ArrayList<>();

    public AdmobNativeAd(MediaContent mediaContent, AdRequest2 adSlot) {
        super(mediaContent, adSlot);
        setCp("admob");
    }

    public MediaContent getMediaContent() {
        return nativeAd;
    }

    @Override
    public View createAdView2(Context context) {
        return null;
    }

    @Override
    public String getTitle() {
        return headline;
    }

    @Override
    public String getDescription() {
        return body;
    }

    @Override
    public String getButtonText() {
        return callToAction;
    }

    @Override
    public List<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public String getBrand() {
        return advertiser;
    }

    @Override
    public String getPromoUrl() {
        return "";
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public View getIconView2() {
        return null;
    }

    @Override
    public Bitmap renderIcon(Context context) {
        return null;
    }

    @Override
    public String getAdSource() {
        return "admob";
    }

    @Override
    public void loadAd(int price, int reason, String winner, AdBidResult result) {
    }

    @Override
    public boolean isShowing() {
        return System.currentTimeMillis() - getLoadTime() <= 60 * 60 * 1000L;
    }
}
