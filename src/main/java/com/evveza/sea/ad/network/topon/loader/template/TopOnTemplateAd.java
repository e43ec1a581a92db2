package com.evveza.sea.ad.network.topon.loader.template;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.evveza.sea.ad.core.loader.template.TemplateAdData;
import com.evveza.sea.ad.ed.eg.template.BaseTemplateAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ek.topon.TopOnUtil;
import com.evveza.sea.ad.pricing.AdBidResult;

/**
 * A TopOn native express (template) ad: the network draws the ad's view itself; createView
 * renders it into an ATNativeAdView, which the banner template (TopOn's BannerTemplateAd) shows.
 */
public class TopOnTemplateAd extends BaseTemplateAd<NativeAd> implements TemplateAdData {

    public TopOnTemplateAd(NativeAd ad, AdRequest2 adSlot) {
        super(ad, adSlot);
    }

    @Override
    public void loadAd(int wxEcpm, int nextEcpm, String winNotice, AdBidResult adapterFactory) {

    }

    @Override
    public View createView(Context context) {
        ATNativeAdView adView = new ATNativeAdView(context);
        // No view of the app's: the express ad is drawn by its network.
        nativeAd.renderAdContainer(adView, null);
        nativeAd.prepare(adView, null);
        return adView;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isReady2() {
        return false;
    }

    @Override
    public void attachView(View container) {

    }

    @Override
    public boolean isShowing() {
        // A freshness check: the ad is younger than the TopOn cache expiry.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() < TopOnUtil.getCacheExpireMillis();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setWindowState(int state) {
    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public void markExposed() {

    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

    }
}
