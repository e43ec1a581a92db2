package com.evveza.sea.ad.fullscreen;

import com.evveza.sea.ad.core.callback.data.nativeview.NativeAdView;
import com.evveza.sea.ad.core.response.feed.FeedAd;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;

/**
 * Decides which pooled ad the reader opens full screen (the click rules of the touch config):
 * a candidate is cached (state 1) or shown at once (state 2).
 */
public final class FullScreenDecider {

    private FullScreenDecider() {
    }

    /**
     * Marks the ad for full screen when the rules allow it; lastAd is the candidate chosen so
     * far. purpose is the site (5 banner, 15 interstitial), isLast tells the last ad of the
     * pool, prevContainsFull that the ad shown before was full screen.
     */
    public static void decide(FeedAd ad, NativeAdView2 lastAd, int purpose, boolean isLast, boolean prevContainsFull) {
        if (ad == null || prevContainsFull || !isAllowed(ad)) {
            return;
        }
        if (!(ad instanceof com.evveza.sea.ad.nativead.view.NativeAdView2)) {
            return;
        }
        com.evveza.sea.ad.nativead.view.NativeAdView2 current = (com.evveza.sea.ad.nativead.view.NativeAdView2) ad;
        NativeAdView reserved = lastAd instanceof NativeAdView ? (NativeAdView) lastAd : null;
        current.setShowMode(1);
        FullScreenChecker.checkFullScreen(current, reserved, purpose, isLast);
        if (current.isFinished()) {
            current.resetState();
        }
        current.setPriority(CpcManager.getInstance().isPriorityAd(current));
        if (reserved != null && reserved.isFinished()) {
            reserved.resetState();
        }
    }

    /**
     * The rules let this ad go full screen: the feature is on, the daily limit is not reached,
     * the network and unit are allowed and the cache time has come.
     */
    private static boolean isAllowed(NativeAdView2 ad) {
        FullScreenChecker2 checker = FullScreenChecker2.getInstance();
        if (!checker.isSwitchEnabled() || checker.isDailyLimitReached()) {
            return false;
        }
        AdInfo info = ad.getAdInfo();
        return checker.canShowFullScreen(info.getCpName(), info.getPlaceId()) && checker.isCacheTimeReady();
    }

    /**
     * 2 when the ad may be shown full screen at once, else 1.
     */
    public static int getConfirmMode(NativeAdView2 ad) {
        if (ad == null) {
            return 1;
        }
        return isAllowed(ad) && !FullScreenChecker2.getInstance().isDailyLimitReached() ? 2 : 1;
    }

    public static int getFullScreenState(NativeAdView2 ad) {
        return ad == null ? 0 : ad.getFullScreenState();
    }

    public static boolean hasReadyFullScreen(NativeAdView2 ad) {
        return ad != null && ad.isFullScreenReady();
    }
}
