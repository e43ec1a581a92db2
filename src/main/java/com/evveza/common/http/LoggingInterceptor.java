package com.evveza.common.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line, the response status, the time taken and the start of the body.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";
    private static final long MAX_BODY = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- FAILED " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        String body = "";
        try {
            body = response.peekBody(MAX_BODY).string();
        } catch (IOException | RuntimeException ignored) {
        }
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms) " + body);
        return response;
    }
}
