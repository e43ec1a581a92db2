/*
 * Wraps a preloaded Mintegral splash handler as a BaseSplashAd so the shared splash pipeline can
 * show, pause, resume and destroy it. MintegralSplashLoader builds it after a successful preload
 * and may set a bid response on it first. bind attaches a show listener that turns Mintegral show,
 * failure, click and dismiss events into the base class callbacks. It then starts display in the
 * given container, using the bid token when there is one. Pause, resume and destroy reach the
 * handler only when it is non-null.
 */
package com.evveza.sea.ad.mintegral.splash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.evveza.sea.ad.ed.eg.splash.BaseSplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pricing.AdBidResult;

public class MintegralSplashAd extends BaseSplashAd<MBSplashHandler> {
    private static final String TAG = "AdMobSplashObj";
    /**
     * Set by the loader and null for non-bidding loads; bind picks the show call based on it.
     */
    private BidResponsed bidResponse;

    public MintegralSplashAd(MBSplashHandler nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    public void setBidResponse(BidResponsed bidResponse) {
        this.bidResponse = bidResponse;
    }

    // Loaded ad stays usable for 30 minutes
    @Override
    public boolean isShowing() {
        // For example, 1,799,999 ms after loadTime this returns true, and at 1,800,000 ms it
        // returns false.
        return System.currentTimeMillis() - loadTime < 1800000L;
    }

    @Override
    public void jump(Intent intent, Activity activity) {
        super.jump(intent, activity);
    }

    @Override
    public void destroy() {
        // The handler is released before the base class cleanup runs.
        if (nativeAd!= null) {
            nativeAd.onDestroy();
        }
        super.destroy();
    }

    @Override
    public void startCountdown() {}

    @Override
    public void stopCountdown() {}

    @Override
    public void setWindowState(int price) {}

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void pause() {
        if (nativeAd != null) {
            nativeAd.onPause();
        }
    }

    @Override
    public void resume() {
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public void markExposed() {}

    @Override
    public void attachView(View view) {}

    @Override
    public boolean isReady2() {
        return false;
    }

    @Override
    public void bind(ViewGroup splashContainer, final SplashListener listener) {
        // The base bind always runs first; a null handler then stops here, so no listener is
        // attached and nothing is shown.
        super.bind(splashContainer, listener);
        if (nativeAd == null) {
            return;
        }
        // The listener is set before show so that events raised during display are caught; tick
        // and zoom-out events are ignored.
        nativeAd.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long l) {}

            @Override
            public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {}

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {}

            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                onAdShow();
            }

            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String s) {
                // Show failures are reported with code 0 and the SDK's message.
                onAdError(0, s);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                onAdClick();
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int i) {
                // Every dismiss reason, passed as the int, closes the ad the same way.
                onAdClose();
            }
        });
        // A bid-loaded ad is shown with the same token the loader passed to preLoadByToken.
        if (bidResponse != null) {
            nativeAd.show(splashContainer, bidResponse.getBidToken());
        } else {
            nativeAd.show(splashContainer);
        }
    }

    @Override
    public void loadAd(int price, int code, String winAd, AdBidResult biddingReportBean) {

    }
}
