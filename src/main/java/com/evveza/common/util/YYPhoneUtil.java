package com.evveza.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.UUID;

/**
 * Phone facts: a per-install id, the vendor, the user agent sent to the servers.
 */
public class YYPhoneUtil {
    private static final String PREFS = "yy_phone";
    private static final String KEY_INSTALL_ID = "install_id";
    private static String defaultUserAgent;

    private YYPhoneUtil() {
    }

    /**
     * A random id made on the first call after install and kept from then on.
     */
    public static synchronized String generateInstallId() {
        SharedPreferences prefs = Util.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    public static boolean isHuaWei() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        return manufacturer.contains("huawei") || brand.contains("huawei") || brand.contains("honor");
    }

    /**
     * The system WebView user agent (or the http.agent property where that is unavailable)
     * followed by "&lt;package&gt;/&lt;version&gt; mode/&lt;mode&gt;".
     */
    public static String getUserAgent(Context context, int mode) {
        Context ctx = context != null ? context : Util.getApp();
        return baseUserAgent(ctx) + " " + ctx.getPackageName() + "/" + YYAppUtil.getAppVersionName(ctx) + " mode/" + mode;
    }

    private static synchronized String baseUserAgent(Context context) {
        if (defaultUserAgent == null) {
            String ua = null;
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent", "");
            }
            defaultUserAgent = ua == null ? "" : ua;
        }
        return defaultUserAgent;
    }
}
