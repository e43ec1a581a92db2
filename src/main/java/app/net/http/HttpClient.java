/*
 * Process-wide OkHttp wrapper. getInstance builds a single client on first use. get and post copy
 * every header pair with a non-null key and value onto a request, and execute enqueues it. execute
 * turns the outcome into one HttpCallback call on OkHttp's worker thread, not the main thread. I/O
 * errors report -1, non-2xx replies report their HTTP status, and cancellations produce no
 * callback at all.
 */
package app.net.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.LoggingInterceptor;

import app.ad.sdk.core.AppConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    /**
     * Built on the first getInstance call and never reset.
     */
    private static HttpClient instance;
    private OkHttpClient client;

    /**
     * Three 10-second timeouts are set, requests for the app's and ad servers' hosts go to the
     * evveza.api.base setting where it is set (the app's HTTP layer's rewrite,
     * HttpEngine.ApiBaseInterceptor), and a logging interceptor only when debug is enabled. If
     * build throws, the exception is printed and client stays null, so any later request fails
     * inside execute's catch and the callback is never called.
     */
    private HttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new HttpEngine.ApiBaseInterceptor());
            if (AppConfig.Debug.enabled) {
                builder.addInterceptor(new LoggingInterceptor());
            }
            client = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The inner null check under the lock stops two threads that both passed the outer check from
     * building two clients.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void get(Context context, String url, Map<String, String> headerMap, HttpCallback listener) {
        Request.Builder builder = new Request.Builder().url(url);
        // headerMap must not be null; pairs with a null key or value are skipped.
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.addHeader(key, value);
            }
        }
        execute(context, builder.build(), listener);
    }

    public void post(Context context, String url, Map<String, String> headerMap, RequestBody body, HttpCallback listener) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.addHeader(key, value);
            }
        }
        // Setting a body makes this a POST.
        builder.post(body);
        execute(context, builder.build(), listener);
    }

    private void execute(Context context, Request request, HttpCallback callback) {
        try {
            // enqueue returns at once; both callbacks run later on OkHttp's dispatcher thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // 请求被取消时不回调
                    if (e.toString().contains("Canceled")) {
                        return;
                    }
                    callback.onFailure(-1, e.getMessage());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // The response is closed before reporting; its status code and message
                            // can still be read afterwards.
                            response.close();
                            callback.onFailure(response.code(), response.message());
                        } else {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // The body is handed over open, so the callback has to read or
                                // close it.
                                callback.onSuccess(body);
                            } else {
                                callback.onFailure(-1, "Response Body Is Null!");
                            }
                        }
                    } catch (Exception e) {
                        // This catch also covers exceptions thrown by callback.onSuccess, so a
                        // callback can get onSuccess and then onFailure with -1.
                        if (e.toString().contains("Canceled")) {
                            return;
                        }
                        e.printStackTrace();
                        callback.onFailure(-1, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorCode is the HTTP status for a non-2xx reply and -1 for anything else.
     */
    public interface HttpCallback {

        void onSuccess(ResponseBody responseBody);

        void onFailure(int errorCode, String errorMessage);
    }
}
