package com.evveza.common.http.base;

/**
 * Result of an API call, delivered on the main thread: onResponse with the parsed envelope
 * (whatever its code), onFailure for a transport error, an HTTP error status or an unreadable body.
 */
public interface ApiListener {
    void onResponse(ApiResponse response);

    void onFailure(int code, String msg);
}
