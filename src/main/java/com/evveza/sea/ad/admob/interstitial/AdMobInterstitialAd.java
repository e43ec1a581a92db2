/*
 * Wraps a loaded AdMob interstitial in the app's insert-ad type so the shared ad code can check
 * its age and show it. Showing happens inside setInsertListener. It stores the listener through
 * the base class, attaches a full-screen callback and then displays the ad on the given activity.
 * From then on, SDK events reach the base class as show and close notifications. The impression is
 * reported 150 ms after the SDK says the ad is on screen.
 */
package com.evveza.sea.ad.admob.interstitial;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.ed.eg.insert.InsertAd;
import com.evveza.sea.ad.ed.eg.insert.InsertAdListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class AdMobInterstitialAd extends InsertAd<InterstitialAd> {

    public AdMobInterstitialAd(InterstitialAd nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void release() {

    }

    @Override
    public void notifyReady() {

    }

    @Override
    public boolean isRewardAd() {
        return true;
    }

    // A loaded ad stays usable for 30 minutes.
    @Override
    public boolean isAdValid() {
        // The test is inclusive. With a load time T, the ad is still valid at T + 1,800,000 ms and
        // invalid one millisecond later. The product 1,800,000 fits in an int without overflow.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 30 * 60 * 1000;
    }

    @Override
    public void setBidPrice(int price) {

    }

    @Override
    public int getLoadCode() {
        return 0;
    }

    @Override
    public void expire() {

    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void reportBidding(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }

    @Override
    public int getBidPrice() {
        return 0;
    }

    @Override
    public void setInsertListener(final Activity activity, InsertAdListener listener) {
        super.setInsertListener(activity, listener);

        // The callback is attached before show() so that the first show, dismiss or failure event
        // from the SDK is not missed.
        nativeAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                AdMobInterstitialAd.this.onAdLoad();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClose();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure ends the ad through onAdClose, the same path as a normal
                // dismissal.
                onAdClose();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The 150 ms delay lets a paid event that arrives just after display store the
                // real eCPM before onAdShow reports it. A paid event that arrives later than that
                // is not reflected in this report.
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }

            private void reportImpression() {
                YYLog.logD("AdMobInterstitial", "onAdImpression report realEcpm: " + getRealEcpm());
                onAdShow();
            }

        });
        // Calling setInsertListener is what actually puts the ad on screen.
        nativeAd.show(activity);

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
