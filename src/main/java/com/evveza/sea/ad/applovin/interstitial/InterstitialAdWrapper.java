/*
 * Adapts a loaded MaxInterstitialAd to the InsertAd contract that InterstitialAdLoader hands out.
 * Readiness comes from the MAX ad, attaching a listener starts the display, and destroy releases
 * the MAX ad before the base cleanup.
 */
package com.evveza.sea.ad.applovin.interstitial;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.evveza.sea.ad.ed.eg.insert.InsertAd;
import com.evveza.sea.ad.ed.eg.insert.InsertAdListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class InterstitialAdWrapper extends InsertAd<MaxInterstitialAd> {
    public InterstitialAdWrapper(MaxInterstitialAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd,adSlot);
    }

    @Override
    public void loadAd(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }

    /**
     * For an ad loaded at time T, this returns true at T + 1,800,000 ms and false one millisecond
     * later.
     */
    @Override
    public boolean isShowing() {
        // A loaded ad stays usable for 30 minutes
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000L;
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public boolean isAvailable() {
        // Returns false when there is no MAX ad or when MAX reports that it is not ready.
        return nativeAd != null && nativeAd.isReady();
    }

    @Override
    public void setInsertListener(Activity activity, InsertAdListener listener) {
        // Attaching the listener is also the show call. The listener goes to the base class first,
        // before showAd, and a null MAX ad skips the show without error.
        super.setInsertListener(activity, listener);
        if (nativeAd == null){
            return;
        }
        nativeAd.showAd();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public boolean isReady2() {
        return true;
    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

    }

    @Override
    public void setWindowState(int price) {

    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public void markExposed() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
