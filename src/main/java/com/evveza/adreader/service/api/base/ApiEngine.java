package com.evveza.adreader.service.api.base;

import android.content.Context;

import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.Map;

/**
 * Posts the app's API requests (a URL signed by ActionUrl plus the same params as the form body)
 * through {@link HttpEngine} and hands back the reply envelope. The tag lets
 * {@link HttpEngine#cancel(String)} drop the call. With retry set, a request that fails in
 * transport (no HTTP answer at all) is sent once more before the failure is reported.
 */
public class ApiEngine {

    private ApiEngine() {
    }

    public static void postFormASyncWithTag(String tag, String url, Map<String, String> params, ApiListener listener) {
        postFormASyncWithTag(tag, url, params, listener, true);
    }

    public static void postFormASyncWithTag(String tag, String url, Map<String, String> params, ApiListener listener,
                                            boolean retry) {
        send(tag, url, params, listener, retry ? 1 : 0);
    }

    /**
     * Same as {@link #postFormASyncWithTag}; a String tag can be cancelled, any other tag (or null)
     * is not kept.
     */
    public static void postFormASync(Context context, String url, Map<String, String> params, ApiListener listener,
                                     Object tag, boolean retry) {
        send(tag instanceof String ? (String) tag : null, url, params, listener, retry ? 1 : 0);
    }

    private static void send(String tag, String url, Map<String, String> params, ApiListener listener, int retriesLeft) {
        HttpEngine.getInstance().postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // -1 is a transport failure: the server never answered.
                if (code == -1 && retriesLeft > 0) {
                    send(tag, url, params, listener, retriesLeft - 1);
                    return;
                }
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
