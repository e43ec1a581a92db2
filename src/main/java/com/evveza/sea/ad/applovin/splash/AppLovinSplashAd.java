/*
 * Wraps an AppLovin app-open ad as a splash ad. Availability follows the SDK ad's readiness, and
 * bind shows it through the SDK after the parent has bound the container and listener. isShowing
 * is true for three hours after loadTime, and destroy releases the SDK ad before the parent's
 * cleanup. The countdown, pause, resume and exposure hooks and attachView do nothing, the state
 * and display count are 0, isReady2 is false, and loadAd is empty, since loading happens in the
 * loader.
 */
package com.evveza.sea.ad.applovin.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.evveza.sea.ad.ed.eg.splash.BaseSplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class AppLovinSplashAd extends BaseSplashAd<MaxAppOpenAd> {
    private static final String LOG_TAG = "AdMobSplashObj";

    public AppLovinSplashAd(MaxAppOpenAd ad, AdRequest2 adRequest) {
        super(ad, adRequest);
    }

    @Override
    public boolean isReady2() {
        return false;
    }

    @Override
    public void startCountdown() {
    }

    @Override
    public void setWindowState(int price) {
    }

    @Override
    public void markExposed() {
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void resume() {
    }

    @Override
    public void stopCountdown() {

    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    // The loaded ad counts only for three hours after loading.
    @Override
    public boolean isShowing() {
        // The window is 3 * 60 * 60 * 1000 = 10,800,000 ms, well within int range.
        return System.currentTimeMillis() - loadTime < 3 * 60 * 60 * 1000;
    }

    @Override
    public void pause() {
    }

    @Override
    public void loadAd(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            // Releases the SDK ad first; the null check covers a wrapper built without an ad.
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public void jump(Intent intent, Activity activity) {
        super.jump(intent, activity);
    }

    @Override
    public boolean isAvailable() {
        // Availability is the SDK's own readiness and is false when no ad was supplied.
        return nativeAd != null && nativeAd.isReady();
    }

    @Override
    public void bind(ViewGroup container, SplashListener listener) {
        // The parent's binding always runs, even when there is no ad to show.
        super.bind(container, listener);
        if (nativeAd == null) {
            return;
        }
        // The app-open ad is displayed by the SDK itself; the given container is not used for it
        // here.
        nativeAd.showAd();
    }
}
