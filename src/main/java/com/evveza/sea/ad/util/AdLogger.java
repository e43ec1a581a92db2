package com.evveza.sea.ad.util;

import android.util.Log;

import com.evveza.sea.ad.AdManager;

/**
 * Debug logs under several tags at once.
 */
public final class AdLogger {

    private AdLogger() {
    }

    public static void log(String[] tags, String msg) {
        logDebug(tags, msg);
    }

    public static void logDebug(String[] tags, String msg) {
        if (!AdManager.config.debug || tags == null) return;
        for (String tag : tags) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String[] tags, String msg) {
        if (!AdManager.config.debug || tags == null) return;
        for (String tag : tags) {
            Log.i(tag, msg);
        }
    }
}
