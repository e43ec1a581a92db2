package com.evveza.adreader.manager.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one BI record to the BI host: a signed POST with the record's fields plus the user, device,
 * app version and time (ms). Fire and forget: failures are dropped.
 */
public final class BiSender {
    private BiSender() {
    }

    public static void send(Context context, String url, Map<String, String> fields) {
        Context app = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : EvveZaApplication.getContext();
        if (app == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (fields != null) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        params.put("userId", AppSettingsCache.getUserId());
        params.put("deviceId", DensityUtil2.getDeviceId());
        params.put("appVersion", DensityUtil2.getAppVersion(app));
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        String signed = ActionUrl.signUrl(app, url, params);
        ApiEngine.postFormASyncWithTag(null, signed, params, null, false);
    }

    static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
