// Stand-in for the app's servers (part of stubs/backend): one request as the routes see it. The
// query and the form body are merged into params(); the signed block `_p` (see
// com.evveza.common.YYUrl) is opened by ParamCodec and names the user.
package com.evveza.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubRequest {
    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, String> params;
    private final Map<String, String> signed;
    private final Map<String, String> headers;
    private final byte[] body;
    private final ServerState state;
    private String remoteAddress = "";

    StubRequest(String method, String path, Map<String, String> query, Map<String, String> params,
                Map<String, String> signed, Map<String, String> headers, byte[] body, ServerState state) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.params = params;
        this.signed = signed;
        this.headers = headers;
        this.body = body;
        this.state = state;
    }

    static StubRequest read(HttpExchange exchange, ServerState state) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        path = URLDecoder.decode(path == null ? "/" : path, "UTF-8");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        Map<String, String> params = new LinkedHashMap<>(query);
        String contentType = headers.getOrDefault("content-type", "");
        if (body.length > 0 && contentType.contains("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else if (body.length > 0 && contentType.contains("multipart/form-data")) {
            params.putAll(Multipart.parse(contentType, body));
        }
        Map<String, String> signed = Collections.emptyMap();
        String p = query.get("_p");
        if (p != null && !p.isEmpty()) {
            String plain = ParamCodec.decryptParams(p);
            if (plain != null) {
                signed = parseRaw(plain);
            }
        }
        StubRequest request = new StubRequest(exchange.getRequestMethod(), path, query, params, signed, headers, body, state);
        if (exchange.getRemoteAddress() != null && exchange.getRemoteAddress().getAddress() != null) {
            request.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        return request;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * The opened `_p` block: "name=value" pairs joined by "&", values as written (uth is raw
     * Base64, which may hold "+" and "=").
     */
    static Map<String, String> parseRaw(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** Query and form parameters together (the form wins on a clash). */
    public Map<String, String> params() {
        return params;
    }

    public Map<String, String> query() {
        return query;
    }

    /** The opened `_p` block: utId, deviceId, userId, sex, tmpToken, st, uth, sign. */
    public Map<String, String> signed() {
        return signed;
    }

    public String remoteAddress() {
        return remoteAddress;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public byte[] body() {
        return body;
    }

    /** The body read as JSON (for callers that post JSON rather than a form), or null. */
    public JsonElement jsonBody() {
        if (body.length == 0) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int integer(String name, int def) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longValue(String name, long def) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A comma separated list of ids ("12,7,30"); blanks and non-numbers are skipped. */
    public java.util.List<Integer> ids(String name) {
        java.util.List<Integer> list = new java.util.ArrayList<>();
        String v = str(name).replace("[", "").replace("]", "");
        for (String s : v.split(",")) {
            s = s.trim();
            if (s.isEmpty()) {
                continue;
            }
            try {
                list.add((int) Double.parseDouble(s));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    /** The device named in the signed params (falls back to plain params). */
    public String deviceId() {
        String d = signed.get("deviceId");
        if (d == null || d.isEmpty()) {
            d = str("oaid", str("tid", str("deviceId")));
        }
        return d;
    }

    /**
     * The user named by the signed params, when the id is known and the token proof matches; else
     * null.
     */
    public ServerState.User user() {
        String userId = signed.get("userId");
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        ServerState.User user = state.users.get(userId);
        if (user == null) {
            return null;
        }
        String uth = signed.get("uth");
        if (!ParamCodec.tokenMatches(uth, user.token, query.get("time"))) {
            return null;
        }
        return user;
    }

    public ServerState.User requireUser() throws ApiError {
        ServerState.User user = user();
        if (user == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    ServerState state() {
        return state;
    }
}
