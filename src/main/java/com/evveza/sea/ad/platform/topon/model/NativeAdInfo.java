package com.evveza.sea.ad.platform.topon.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.core.loader.live.LiveFeedAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A TopOn native ad: the SDK's NativeAd, which renders into the templates' ATNativeAdView, and
 * its texts.
 */
public class NativeAdInfo extends BaseNativeAd<NativeAd, View> implements LiveFeedAd {
    public String title = "";
    public String description = "";
    public String callToAction = "";
    public String iconUrl = "";
    public final List<String> imageUrls = new ArrayList<>();

    public NativeAdInfo(NativeAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
        setCp("topon");
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public View createAdView2(Context context) {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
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
        return callToAction;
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
        return "topon";
    }

    @Override
    public boolean isShowing() {
        return nativeAd != null && System.currentTimeMillis() - getLoadTime() <= 60 * 60 * 1000L;
    }
}
