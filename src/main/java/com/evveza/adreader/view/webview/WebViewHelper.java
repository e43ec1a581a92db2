package com.evveza.adreader.view.webview;

import android.util.Log;
import android.webkit.WebSettings;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Loads the system WebView ahead of the first web page: prepare starts, once, a background load
 * of the WebView provider (through its default user agent), so opening a page later does not wait
 * for it. A device without a usable WebView is only logged.
 */
public final class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    private static volatile boolean prepared;

    private WebViewHelper() {
    }

    public static void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        Thread thread = new Thread(() -> {
            try {
                WebSettings.getDefaultUserAgent(EvveZaApplication.getContext());
            } catch (Throwable t) {
                Log.w(TAG, "WebView not available: " + t);
            }
        }, "webview-prepare");
        thread.setDaemon(true);
        thread.start();
    }
}
