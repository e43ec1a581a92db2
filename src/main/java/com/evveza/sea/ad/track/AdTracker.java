package com.evveza.sea.ad.track;

import android.util.Log;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pool.manager.ExposureCounter;

import java.util.HashMap;

/**
 * Reports the ad events to the app's statistics: requests, fills, failures, clicks, shows,
 * closes, plays and the pools' actions (1 add, 2 use, 4 expire, 5 trim, 7 below floor,
 * 9 blocked). Shows also count for the exposure rules.
 */
public final class AdTracker {
    static final String TAG = "YYAdTracker";
    public static final String EVENT_REQUEST = "ad_request";
    public static final String EVENT_FILL = "ad_fill";
    public static final String EVENT_FAIL = "ad_fail";
    public static final String EVENT_CLICK = "ad_click";
    public static final String EVENT_SHOW = "ad_show";
    public static final String EVENT_CLOSE = "ad_close";
    public static final String EVENT_PLAY = "ad_play";
    public static final String EVENT_POOL = "ad_pool";

    private AdTracker() {
    }

    private static HashMap<String, String> params(AdController ad) {
        HashMap<String, String> params = new HashMap<>();
        if (ad == null) {
            return params;
        }
        AdInfo info = ad.getAdInfo();
        params.put("cp", info.getCp());
        params.put("placeId", info.getSourceCode());
        params.put("adType", String.valueOf(info.getAdType()));
        params.put("ecpm", String.valueOf(info.getEcpm()));
        AdRequest2 slot = info.getSlot();
        if (slot != null) {
            params.put("siteId", String.valueOf(slot.siteId));
        }
        return params;
    }

    private static void report(String event, String action, HashMap<String, String> params) {
        if (AdManager.config.debug) {
            Log.d(TAG, event + " " + action + " " + params);
        }
        AdManager.reportStatEvent(event, action, params);
    }

    /**
     * A click (true) or a show (false) of a splash, template, interstitial or full-screen ad.
     */
    public static void track(AdController ad, boolean click) {
        if (!click) {
            countExposure(ad);
        }
        report(click ? EVENT_CLICK : EVENT_SHOW, click ? "click" : "show", params(ad));
    }

    /**
     * A click (true) or a show (false) of a native or reward ad.
     */
    public static void trackAdEvent(AdController ad, boolean click) {
        track(ad, click);
    }

    public static void trackAdClose(AdController ad) {
        report(EVENT_CLOSE, "close", params(ad));
    }

    public static void trackAdPlay(AdController ad) {
        report(EVENT_PLAY, "play", params(ad));
    }

    public static void trackFailure(AdRequest2 slot, String reason) {
        HashMap<String, String> params = new HashMap<>();
        if (slot != null) {
            params.put("siteId", String.valueOf(slot.siteId));
            if (slot.adContent != null) {
                params.put("cp", slot.adContent.info.cp);
                params.put("placeId", slot.adContent.info.placeId);
            }
        }
        params.put("reason", reason);
        report(EVENT_FAIL, "fail", params);
    }

    public static void trackResult(AdController ad) {
        report(EVENT_FILL, "fill", params(ad));
    }

    public static void trackRequest(int slotKey, int slotType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", String.valueOf(slotKey));
        params.put("type", String.valueOf(slotType));
        report(EVENT_REQUEST, "request", params);
    }

    /**
     * A pool action on an ad; against is the ad it was compared with, priceGap their price
     * difference.
     */
    public static void reportPoolAction(AdController ad, String action, String reason, String maxSize,
                                        String poolSize, String usePlace, String minSize, AdController against, int priceGap) {
        HashMap<String, String> params = params(ad);
        params.put("poolAct", action);
        params.put("reason", reason == null ? "" : reason);
        params.put("maxSize", maxSize);
        params.put("poolSize", poolSize);
        params.put("usePlace", usePlace == null ? "" : usePlace);
        params.put("minSize", minSize);
        params.put("againstCp", against == null ? "" : against.getAdInfo().getCp());
        params.put("priceGap", String.valueOf(priceGap));
        report(EVENT_POOL, action, params);
    }

    public static void track(AdController ad, String action, String reason, String maxSize,
                             String poolSize, String usePlace, String minSize, AdController against, int priceGap) {
        reportPoolAction(ad, action, reason, maxSize, poolSize, usePlace, minSize, against, priceGap);
    }

    public static void trackAdEvent(AdController ad, String action, String reason, String maxSize,
                                    String poolSize, String usePlace, String minSize, AdController against, int priceGap) {
        reportPoolAction(ad, action, reason, maxSize, poolSize, usePlace, minSize, against, priceGap);
    }

    private static void countExposure(AdController ad) {
        int showType = ad instanceof NativeAdView2 ? ((NativeAdView2) ad).getShowType() : 0;
        ExposureCounter.getInstance().onExposed(showType);
    }
}
