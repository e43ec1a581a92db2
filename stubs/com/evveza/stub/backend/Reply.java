// Stand-in for the app's servers (part of stubs/backend): what a route sends back, either the
// app's JSON envelope {code, msg, data} or a raw body.
package com.evveza.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** code 0 with the data. */
    public static Reply ok(Object data) {
        return envelope(0, "success", data);
    }

    public static Reply error(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // The search service's typed reply (bean.ApiResponse) reads the text as "message".
        map.put("message", msg);
        map.put("data", data);
        return json(200, map);
    }

    /** Any object written as JSON, without the envelope (ad servers have their own shapes). */
    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", StubBackend.utf8(GSON.toJson(body)));
    }

    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    static Reply notFound(String path) {
        Reply r = envelope(404, "no such path: " + path, null);
        return new Reply(404, r.contentType, r.body);
    }

    int status() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }
}
