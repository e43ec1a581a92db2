package com.evveza.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.util.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's HTTP requests through one OkHttpClient. Results come back on the main thread;
 * calls cancelled through {@link #cancel(String)} report nothing. Where the JVM system property
 * {@value #API_BASE_PROPERTY} is set, requests for the app's and the ad servers' hosts go to that
 * base instead (see {@link ApiBaseInterceptor}).
 */
public class HttpEngine {
    public static final String API_BASE_PROPERTY = "evveza.api.base";

    private static volatile HttpEngine instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Raw result: onResponse gets the body text; req is the object passed with the request.
     */
    public interface ASyncResponseListener {
        void onResponse(Object result, Object req);

        void onFailure(int status, String msg, Object req);
    }

    private HttpEngine() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ApiBaseInterceptor())
                .build();
    }

    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * POSTs params as a form. A String req also serves as the tag for {@link #cancel(String)}; an
     * {@link ApiLogBean} req gets the start time, HTTP status and duration filled in.
     */
    public void postFormASync(Context context, String url, Map<String, String> params, Object req,
                              ASyncResponseListener listener) {
        String tag = req instanceof String ? (String) req : null;
        Request request = new Request.Builder().url(url).post(formBody(params)).tag(tag).build();
        enqueueRaw(request, req, listener);
    }

    /**
     * POSTs params as a form and reads the reply as an {@link ApiResponse}.
     */
    public void postFormASyncWithTag(String tag, String url, Map<String, String> params, ApiListener listener) {
        Request request = new Request.Builder().url(url).post(formBody(params)).tag(tag).build();
        enqueueApi(request, listener);
    }

    /**
     * GETs url and reads the reply as an {@link ApiResponse}.
     */
    public void getASyncWithTag(String tag, String url, ApiListener listener) {
        Request request = new Request.Builder().url(url).get().tag(tag).build();
        enqueueApi(request, listener);
    }

    /**
     * POSTs params as a form and hands over the reply's data read as dataType.
     */
    public <T> void postFormASyncWithTag(String tag, String url, Map<String, String> params, Type dataType,
                                         NewApiListener<T> listener) {
        postFormASyncWithTag(tag, url, params, typed(dataType, listener));
    }

    /**
     * GETs url and hands over the reply's data read as dataType.
     */
    public <T> void getASyncWithTag(String tag, String url, Type dataType, NewApiListener<T> listener) {
        getASyncWithTag(tag, url, typed(dataType, listener));
    }

    /**
     * Cancels every queued or running call sent with this tag; none of them calls back.
     */
    public void cancel(String tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private void enqueueRaw(Request request, Object req, ASyncResponseListener listener) {
        long start = System.currentTimeMillis();
        if (req instanceof ApiLogBean) {
            ((ApiLogBean) req).startTime = start;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled() || listener == null) {
                    return;
                }
                record(req, -1, start);
                String msg = String.valueOf(e.getMessage());
                mainHandler.post(() -> listener.onFailure(-1, msg, req));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = readBody(response);
                int status = response.code();
                record(req, status, start);
                if (call.isCanceled() || listener == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> listener.onResponse(body, req));
                } else {
                    String msg = response.message();
                    mainHandler.post(() -> listener.onFailure(status, msg, req));
                }
            }
        });
    }

    private void enqueueApi(Request request, ApiListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled() || listener == null) {
                    return;
                }
                String msg = String.valueOf(e.getMessage());
                mainHandler.post(() -> listener.onFailure(-1, msg));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = readBody(response);
                if (call.isCanceled() || listener == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    int status = response.code();
                    String msg = response.message();
                    mainHandler.post(() -> listener.onFailure(status, msg));
                    return;
                }
                ApiResponse apiResponse = Util.Gson.fromJson(body, ApiResponse.class);
                if (apiResponse == null) {
                    mainHandler.post(() -> listener.onFailure(-1, "unreadable response"));
                    return;
                }
                mainHandler.post(() -> listener.onResponse(apiResponse));
            }
        });
    }

    private static <T> ApiListener typed(Type dataType, NewApiListener<T> listener) {
        return new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    listener.onFailure(response.getCode(), response.getMsg());
                    return;
                }
                T data;
                try {
                    Object raw = response.getData();
                    data = raw == null ? null : Util.Gson.fromJson(Util.Gson.toJson(raw), dataType);
                } catch (RuntimeException e) {
                    listener.onFailure(-1, "unreadable data");
                    return;
                }
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        };
    }

    private static String readBody(Response response) {
        try (ResponseBody body = response.body()) {
            return body != null ? body.string() : "";
        } catch (IOException e) {
            return "";
        } finally {
            response.close();
        }
    }

    private static void record(Object req, int status, long start) {
        if (req instanceof ApiLogBean) {
            ApiLogBean bean = (ApiLogBean) req;
            bean.httpCode = status;
            bean.costMillis = System.currentTimeMillis() - start;
        }
    }

    /**
     * Sends requests for the app's and the ad servers' hosts (every "*.example" host, the fixed ad
     * address 203.0.113.10 and the ad / report hosts named in the code) to the base given by the
     * system property {@value #API_BASE_PROPERTY}, adding the header X-Original-Host. Nothing
     * changes while the property is unset.
     */
    public static class ApiBaseInterceptor implements Interceptor {
        public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

        private static final Set<String> SERVER_HOSTS = new HashSet<>(Arrays.asList(
                "203.0.113.10",
                "acd.op.hicloud.com",
                "prod.wavedsp.tech",
                "ecom.pangolin-sdk-toutiao.com",
                "graph.facebook.com"));

        public static boolean isServerHost(String host) {
            if (host == null) {
                return false;
            }
            String h = host.toLowerCase(Locale.US);
            return h.equals("example") || h.endsWith(".example") || SERVER_HOSTS.contains(h);
        }

        static HttpUrl rewrite(HttpUrl url) {
            String baseText = System.getProperty(API_BASE_PROPERTY);
            if (baseText == null || baseText.trim().isEmpty() || !isServerHost(url.host())) {
                return null;
            }
            HttpUrl base = HttpUrl.parse(baseText.trim());
            if (base == null) {
                return null;
            }
            String basePath = base.encodedPath();
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }
            return url.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .encodedPath(basePath + url.encodedPath())
                    .build();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl rewritten = rewrite(request.url());
            if (rewritten == null) {
                return chain.proceed(request);
            }
            Request redirected = request.newBuilder()
                    .url(rewritten)
                    .header(ORIGINAL_HOST_HEADER, request.url().host())
                    .build();
            return chain.proceed(redirected);
        }
    }
}
