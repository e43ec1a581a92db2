package com.evveza.adreader.core.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.report.BiSender;
import com.evveza.adreader.service.api.action.ActionUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * App-level BI records: the install activation (source, channel, version) and app events by type
 * (e.g. 4: the app went to the background). Records are sent once {@link #init()} ran (after the
 * user agreed to the privacy terms).
 */
public final class BiReporter {
    private static volatile boolean initialized;

    private BiReporter() {
    }

    public static void init() {
        initialized = true;
    }

    public static void reportEvent(int eventType) {
        if (!initialized) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("event", "app");
        fields.put("type", String.valueOf(eventType));
        BiSender.send(EvveZaApplication.getContext(), ActionUrl.URL_UPDATE_BI_INFO_DATA, fields);
    }

    public static void reportActivate(Context context, String source, String channel, String version) {
        if (!initialized) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("event", "installActivate");
        fields.put("source", source);
        fields.put("channel", channel);
        fields.put("version", version);
        BiSender.send(context, ActionUrl.URL_UPDATE_BI_INFO_DATA, fields);
    }
}
