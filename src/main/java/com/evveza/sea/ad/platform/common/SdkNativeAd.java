package com.evveza.sea.ad.platform.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A network SDK's native ad (AdMob, TopOn) as the templates draw it: the SDK's object and the
 * texts and images kept beside it. It has no view, icon or app info of its own, and counts as
 * fresh for an hour after loading.
 */
public abstract class SdkNativeAd<T> extends BaseNativeAd<T, View> {
    public String title = "";
    public String description = "";
    public String callToAction = "";
    public final List<String> imageUrls = new ArrayList<>();
    private final String source;

    /**
     * source is the network's cp, also reported as the ad's source.
     */
    protected SdkNativeAd(T nativeAd, AdRequest2 adSlot, String source) {
        super(nativeAd, adSlot);
        this.source = source;
        setCp(source);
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
        return source;
    }

    @Override
    public boolean isShowing() {
        return System.currentTimeMillis() - getLoadTime() <= 60 * 60 * 1000L;
    }
}
