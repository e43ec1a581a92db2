/*
 * Wraps a TopOn ATSplashAd in the shared splash base class. Availability comes from the SDK's
 * isAdReady, bind shows the ad in the container's activity, and destroy detaches the SDK listeners
 * before the base teardown. Loading is done by TopOnSplashLoader, so loadAd and the countdown,
 * pause and window hooks do nothing, while state, display count and isReady2 return fixed values.
 */
package com.evveza.sea.ad.topon.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.splashad.api.ATSplashAd;
import com.evveza.sea.ad.ed.eg.splash.BaseSplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;
import com.evveza.sea.ad.ek.topon.TopOnUtil;

public class TopOnSplashAd extends BaseSplashAd<ATSplashAd> {

    public TopOnSplashAd(ATSplashAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void loadAd(int minPrice, int cache, String bidId, AdBidResult bidResult) {

    }

    @Override
    public boolean isShowing() {
        // Returns true while the time since loadTime is below the cache expiry; with a 60000 ms
        // expiry, an ad loaded 59 s ago gives true and one loaded 61 s ago gives false.
        return System.currentTimeMillis() - loadTime < TopOnUtil.getCacheExpireMillis();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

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
    public void jump(Intent intent, Activity activity) {
        super.jump(intent, activity);
    }

    @Override
    public boolean isReady2() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        if (nativeAd == null) return false;
        return nativeAd.isAdReady();
    }

    @Override
    public void bind(ViewGroup container, SplashListener listener) {
        super.bind(container, listener);
        if (nativeAd == null) {
            return;
        }
        // The container's context must be an Activity, or the cast throws ClassCastException; the
        // base bind runs first even when there is no ad.
        Activity activity = (Activity) container.getContext();
        nativeAd.show(activity, container);
    }

    @Override
    public void attachView(View container) {

    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.setAdDownloadListener(null);
            nativeAd.setAdSourceStatusListener(null);
        }
        super.destroy();
    }
}
