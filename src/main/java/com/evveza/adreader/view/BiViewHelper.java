package com.evveza.adreader.view;

import android.text.TextUtils;
import android.view.View;

import com.evveza.adreader.cache.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The bi state one reporting view carries: the event key, the id reported with it, the trace it
 * was reached through and extra values. Show and click events go to StatisticsManager under the
 * key; a click also builds the trace handed on to the page the click opens.
 */
final class BiViewHelper {
    String key = "";
    int id;
    String trace = "";
    final HashMap<String, String> extra = new HashMap<>();
    String clickTrace = "";

    void set(String key, int id, String trace, Map<String, String> map) {
        this.key = key == null ? "" : key;
        this.id = id;
        this.trace = trace == null ? "" : trace;
        extra.clear();
        if (map != null) {
            extra.putAll(map);
        }
        clickTrace = buildClickTrace();
    }

    void reportShow() {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StatisticsManager sm = StatisticsManager.getInstance();
        sm.report(key, "show", sm.buildParams(id, trace, extra));
    }

    /**
     * Reports the click and returns the trace built for it. With no key set nothing is reported
     * and the incoming trace is returned.
     */
    String reportClick() {
        if (TextUtils.isEmpty(key)) {
            clickTrace = trace;
            return clickTrace;
        }
        StatisticsManager sm = StatisticsManager.getInstance();
        clickTrace = buildClickTrace();
        sm.report(key, "click", sm.buildParams(id, trace, extra));
        return clickTrace;
    }

    String getClickTrace() {
        if (TextUtils.isEmpty(clickTrace)) {
            clickTrace = buildClickTrace();
        }
        return clickTrace;
    }

    private String buildClickTrace() {
        if (TextUtils.isEmpty(key)) {
            return trace;
        }
        return StatisticsManager.getInstance().buildTrace(trace, key, String.valueOf(id), extra);
    }

    View.OnClickListener wrap(OnTraceClickListener listener) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onClick(v, reportClick());
    }
}
