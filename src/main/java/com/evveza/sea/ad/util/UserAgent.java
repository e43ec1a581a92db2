package com.evveza.sea.ad.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.store.AdPrefs;

/**
 * The WebView user agent the API ad requests send; kept once read.
 */
public class UserAgent {

    protected UserAgent() {
    }

    public static String getUserAgent() {
        String ua = AdPrefs.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }
        Context context = AdManager.getAppContext();
        try {
            ua = context == null ? null : WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            ua = null;
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent", "");
        }
        if (!TextUtils.isEmpty(ua)) {
            AdPrefs.putUserAgent(ua);
        }
        return ua == null ? "" : ua;
    }
}
