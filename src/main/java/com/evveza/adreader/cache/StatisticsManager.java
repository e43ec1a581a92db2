package com.evveza.adreader.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.mode.ReadModeManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BI event reporting. An event is an event id ("page-module-position", e.g. "20-3-1"), an action
 * ("show" or "click") and a parameter map, usually made by {@link #buildParams}: the item id, the
 * trace of how the user got there and extra values as JSON. Events are collected for a moment and
 * sent together to the BI host ({@link ActionUrl#URL_UPDATE_BI_INFO_DATA}) as the form field
 * "data"; a batch the server does not accept is kept (also across restarts) until
 * {@link #retryPending()} sends it again.
 * <p>
 * A trace is a chain of nodes joined by "_", each node an event id with an optional "@id", e.g.
 * "20_20-1-4@123". Extra values given when a trace is built are remembered for that trace and sent
 * as "traceExt" with the events that carry it.
 */
public final class StatisticsManager {
    private static final String PREFS = "bi_statistics";
    private static final String KEY_PENDING = "pending_events";
    private static final int MAX_PENDING = 300;
    private static final int MAX_TRACE_EXT = 200;
    private static final long FLUSH_DELAY_MS = 2000L;
    private static final Type EVENT_LIST = new TypeToken<List<Map<String, String>>>() {
    }.getType();

    private static volatile StatisticsManager instance;

    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Map<String, String>> queue = new ArrayList<>();
    private final Map<String, String> traceExt = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_TRACE_EXT;
        }
    };
    private final Runnable flushTask = this::flush;
    private boolean flushScheduled;
    private int openBookRetry;

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager();
                }
            }
        }
        return instance;
    }

    public static StatisticsManager get() {
        return getInstance();
    }

    // ---------------------------------------------------------------- events

    /** Queues one event; it is sent with the others queued in the next two seconds. */
    public void report(String eventId, String action, Map<String, ?> params) {
        if (TextUtils.isEmpty(eventId) || !ReadModeManager.isReportEnabled()) {
            return;
        }
        Map<String, String> event = new LinkedHashMap<>();
        event.put("eventId", eventId);
        event.put("action", action == null ? "" : action);
        event.put("time", String.valueOf(System.currentTimeMillis()));
        event.put("userId", userId());
        synchronized (this) {
            if (openBookRetry > 0) {
                event.put("openBookRetry", String.valueOf(openBookRetry));
            }
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && !event.containsKey(entry.getKey())) {
                    event.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
        }
        synchronized (this) {
            queue.add(event);
            if (!flushScheduled) {
                flushScheduled = true;
                handler.postDelayed(flushTask, FLUSH_DELAY_MS);
            }
        }
    }

    public void reportEvent(String eventId, String action, Map<String, ?> params) {
        report(eventId, action, params);
    }

    public void onEvent(String eventId, String action, Map<String, ?> params) {
        report(eventId, action, params);
    }

    public void trackEvent(String eventId, String action, Map<String, ?> params) {
        report(eventId, action, params);
    }

    public void track(String eventId, String action, Map<String, ?> params) {
        report(eventId, action, params);
    }

    public void recordEvent(String eventId, String action, Map<String, ?> params) {
        report(eventId, action, params);
    }

    /** A deep link step: the link's book id, the book opened (0 if none) and the error if any. */
    public void reportDeepLink(String eventId, String linkBookId, int bookId, int errorCode, String errorMsg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("linkBookId", linkBookId == null ? "" : linkBookId);
        extra.put("errorCode", String.valueOf(errorCode));
        extra.put("errorMsg", errorMsg == null ? "" : errorMsg);
        report(eventId, "show", buildParams(bookId, "", extra));
    }

    /** A shared-link step: the shared book, who shared it and where, and the error if any. */
    public void reportShareLink(String eventId, String linkBookId, String shareUserId, String shareChannel,
                                int errorCode, String errorMsg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("linkBookId", linkBookId == null ? "" : linkBookId);
        extra.put("shareUserId", shareUserId == null ? "" : shareUserId);
        extra.put("shareChannel", shareChannel == null ? "" : shareChannel);
        extra.put("errorCode", String.valueOf(errorCode));
        extra.put("errorMsg", errorMsg == null ? "" : errorMsg);
        report(eventId, "show", buildParams(0, "", extra));
    }

    /**
     * The start-up timing: process start, splash shown and main screen created (all in ms), with
     * the durations between them. Times that were not recorded (0) give no duration.
     */
    public void reportLaunchTime(long appStartTime, long splashTime, long mainCreateTime) {
        Map<String, String> extra = new HashMap<>();
        extra.put("appStart", String.valueOf(appStartTime));
        extra.put("splash", String.valueOf(splashTime));
        extra.put("mainCreate", String.valueOf(mainCreateTime));
        if (appStartTime > 0 && splashTime >= appStartTime) {
            extra.put("splashCost", String.valueOf(splashTime - appStartTime));
        }
        if (appStartTime > 0 && mainCreateTime >= appStartTime) {
            extra.put("launchCost", String.valueOf(mainCreateTime - appStartTime));
        }
        report("app-launch", "show", buildParams(0, "", extra));
    }

    /** The attempt number of the default-book request, sent with the events that follow it. */
    public synchronized void setOpenBookRetry(int retryCount) {
        openBookRetry = retryCount;
    }

    /** Sends the batches kept after failed sends, together with anything queued. */
    public void retryPending() {
        List<Map<String, String>> pending = takePending();
        synchronized (this) {
            queue.addAll(0, pending);
            handler.removeCallbacks(flushTask);
            flushScheduled = true;
            handler.post(flushTask);
        }
    }

    private void flush() {
        List<Map<String, String>> batch;
        synchronized (this) {
            flushScheduled = false;
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        send(batch);
    }

    private void send(List<Map<String, String>> batch) {
        Map<String, String> params = new HashMap<>();
        params.put("data", gson.toJson(batch, EVENT_LIST));
        String url;
        try {
            url = ActionUrl.signUrl(Util.getApp(), ActionUrl.URL_UPDATE_BI_INFO_DATA, params);
        } catch (RuntimeException e) {
            url = ActionUrl.URL_UPDATE_BI_INFO_DATA;
        }
        if (TextUtils.isEmpty(url)) {
            url = ActionUrl.URL_UPDATE_BI_INFO_DATA;
        }
        try {
            HttpEngine.getInstance().postFormASyncWithTag(null, url, params, new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (response == null || response.getCode() != 0) {
                        keepPending(batch);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    keepPending(batch);
                }
            });
        } catch (RuntimeException e) {
            keepPending(batch);
        }
    }

    private SharedPreferences prefs() {
        return Util.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void keepPending(List<Map<String, String>> batch) {
        List<Map<String, String>> pending = readPending();
        pending.addAll(batch);
        // The oldest events are dropped once the store is full.
        while (pending.size() > MAX_PENDING) {
            pending.remove(0);
        }
        prefs().edit().putString(KEY_PENDING, gson.toJson(pending, EVENT_LIST)).apply();
    }

    private synchronized List<Map<String, String>> takePending() {
        List<Map<String, String>> pending = readPending();
        if (!pending.isEmpty()) {
            prefs().edit().remove(KEY_PENDING).apply();
        }
        return pending;
    }

    private List<Map<String, String>> readPending() {
        String json = prefs().getString(KEY_PENDING, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<Map<String, String>> list = gson.fromJson(json, EVENT_LIST);
            return list != null ? new ArrayList<>(list) : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static String userId() {
        try {
            String id = AppSettingsCache.getUserId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- parameters

    /**
     * The parameters of an event: "id" (the book or item id), "trace" and "ext" (extra values as
     * JSON), plus "traceExt" when the trace was built with extra values.
     */
    public Map<String, String> buildParams(int id, String trace, Map<String, ?> extra) {
        return params(id, trace, extra == null || extra.isEmpty() ? "" : gson.toJson(extra));
    }

    /** Same as the map form, with the extra values already as text. */
    public Map<String, String> buildParams(int id, String trace, String extra) {
        return params(id, trace, extra);
    }

    public Map<String, String> buildExtra(int id, String trace, Map<String, ?> extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildExtra(int id, String trace, String extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildMapParams(int id, String trace, Map<String, ?> extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildParamsWithMap(int id, String trace, Map<String, ?> extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildExtraWithMap(int id, String trace, Map<String, ?> extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildTraceInfo(int id, String trace, Map<String, ?> extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildTraceParams(int id, String trace, String extra) {
        return buildParams(id, trace, extra);
    }

    public Map<String, String> buildJumpExtra(int id, String trace, String extra) {
        return buildParams(id, trace, extra);
    }

    private Map<String, String> params(int id, String trace, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("trace", trace == null ? "" : trace);
        params.put("ext", extra == null ? "" : extra);
        if (!TextUtils.isEmpty(trace)) {
            String ext;
            synchronized (traceExt) {
                ext = traceExt.get(trace);
            }
            if (ext != null) {
                params.put("traceExt", ext);
            }
        }
        return params;
    }

    // ---------------------------------------------------------------- traces

    /** The trace of an action: the previous trace followed by eventId, with "@id" when id is set. */
    public String buildTrace(String prevTrace, String eventId, String id) {
        String node = eventId == null ? "" : eventId;
        if (!TextUtils.isEmpty(id)) {
            node = node + "@" + id;
        }
        if (TextUtils.isEmpty(prevTrace)) {
            return node;
        }
        if (TextUtils.isEmpty(node)) {
            return prevTrace;
        }
        return prevTrace + "_" + node;
    }

    /** Same as the three-argument form; the extra values are kept for the returned trace. */
    public String buildTrace(String prevTrace, String eventId, String id, Map<String, ?> extra) {
        String trace = buildTrace(prevTrace, eventId, id);
        if (extra != null && !extra.isEmpty()) {
            synchronized (traceExt) {
                traceExt.put(trace, gson.toJson(extra));
            }
        }
        return trace;
    }

    public String biStore(String prevTrace, String eventId, String id, Map<String, ?> extra) {
        return buildTrace(prevTrace, eventId, id, extra);
    }

    public String buildClickTrace(String prevTrace, String eventId, String id, Map<String, ?> extra) {
        return buildTrace(prevTrace, eventId, id, extra);
    }

    public String appendTrace(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String appendTrace(String prevTrace, String eventId, String id, Map<String, ?> extra) {
        return buildTrace(prevTrace, eventId, id, extra);
    }

    public String getTrace(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String getTraceInfo(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String buildTraceId(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String buildJumpParams(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String getDefaultSource(String prevTrace, String eventId, String id) {
        return buildTrace(prevTrace, eventId, id);
    }

    public String createTrace(String prevTrace, String eventId, String id, Map<String, ?> extra) {
        return buildTrace(prevTrace, eventId, id, extra);
    }
}
