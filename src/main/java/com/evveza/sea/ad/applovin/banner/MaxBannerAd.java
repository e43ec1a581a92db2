/*
 * Wraps an AppLovin MaxAdView that MaxBannerLoader has already loaded, so the shared template-ad
 * pipeline can show it and later tear it down. The view itself is the ad content. createView hands
 * back the wrapped MaxAdView, and destroy releases it before the base class cleans up. Whether the
 * ad is still usable is judged from the load time stored in its ad info.
 */
package com.evveza.sea.ad.applovin.banner;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.eg.template.BaseTemplateAd;
import com.evveza.sea.ad.pricing.AdBidResult;

public class MaxBannerAd extends BaseTemplateAd<MaxAdView> {


    public MaxBannerAd(MaxAdView ad, AdRequest2 adSlot) {
        super(ad, adSlot);
    }

    @Override
    public void loadAd(int wxEcpm, int nextEcpm, String winNotice, AdBidResult adapterFactory) {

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
    public void setListener(AdEventListener listener) {
        super.setListener(listener);
    }



    @Override
    public void attachView(View container) {


    }

    /**
     * nativeAd is the wrapped MaxAdView. Destroying it first releases the AppLovin view, then
     * super.destroy() runs the shared cleanup; a null view skips only the first step.
     */
    @Override
    public void destroy() {
        if (nativeAd != null)
            nativeAd.destroy();
        super.destroy();
    }

    /**
     * Returns the same MaxAdView instance on every call and ignores the context, so callers must
     * not add it to two parents.
     */
    @Override
    public View createView(Context context) {
        return nativeAd;
    }

    /**
     * Counts the banner as usable for 30 minutes after load, inclusive. Loaded 10 minutes ago
     * gives 600000 ms, which is <= 1800000, so this returns true. At 31 minutes it returns false.
     */
    @Override
    public boolean isShowing() {
        //applovin 的媒体 在 30分钟内仍然有效
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 30 * 60 *1000;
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
