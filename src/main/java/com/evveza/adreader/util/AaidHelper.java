package com.evveza.adreader.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the Google advertising id on a background thread. Google Play services' ads-identifier
 * library is optional: without it (or when the user limited ad tracking) the id is "".
 */
public final class AaidHelper {
    private static final String CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    public interface Callback {
        /** Called once, on a background thread. */
        void onAaid(String aaid);
    }

    private AaidHelper() {
    }

    public static void fetchAaid(Context context, Callback callback) {
        Context app = context == null ? null : context.getApplicationContext();
        Thread thread = new Thread(() -> {
            String aaid = read(app);
            if (callback != null) {
                callback.onAaid(aaid);
            }
        }, "aaid");
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(Context context) {
        if (context == null) {
            return "";
        }
        try {
            Class<?> client = Class.forName(CLIENT);
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            if (info == null) {
                return "";
            }
            Method limited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            if (Boolean.TRUE.equals(limited.invoke(info))) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
