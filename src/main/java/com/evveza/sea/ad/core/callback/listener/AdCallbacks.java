package com.evveza.sea.ad.core.callback.listener;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.loader.callback.AdCallback;
import com.evveza.sea.ad.ed.callback.AdController;

/**
 * The shared handling a reward listener runs from its own callbacks: each event is logged in
 * debug builds under the listener's class.
 */
public final class AdCallbacks {
    private static final String TAG = "YYRewardEvent";

    private AdCallbacks() {
    }

    private static void log(AdCallback listener, String event) {
        if (AdManager.config.debug) {
            YYLog.logD(TAG, (listener == null ? "null" : listener.getClass().getName()) + " " + event);
        }
    }

    public static void onAdClose(AdCallback listener, boolean rewarded, boolean isInsert) {
        log(listener, "close rewarded=" + rewarded + " insert=" + isInsert);
    }

    public static void onAdShow(AdCallback listener) {
        log(listener, "show");
    }

    public static void onAdClick(AdCallback listener) {
        log(listener, "click");
    }

    public static void onAdReady(AdCallback listener, AdController controller) {
        log(listener, "ready " + (controller == null ? "" : controller.getAdInfo().getCp()));
    }

    public static void onAdStarted(AdCallback listener) {
        log(listener, "started");
    }

    public static void onAdStart(AdCallback listener) {
        log(listener, "start");
    }

    public static void onAdRequest(AdCallback listener, AdController controller) {
        log(listener, "request " + (controller == null ? "" : controller.getAdInfo().getCp()));
    }

    public static void onAdLoaded(AdCallback listener, AdController controller) {
        log(listener, "loaded " + (controller == null ? "" : controller.getAdInfo().getCp()));
    }

    public static void onAdLoaded(AdCallback listener) {
        log(listener, "loaded");
    }
}
