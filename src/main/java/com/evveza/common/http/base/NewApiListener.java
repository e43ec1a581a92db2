package com.evveza.common.http.base;

/**
 * Typed result of an API call, delivered on the main thread: onSuccess with the envelope's data
 * read as T when the code is 0, onFailure with the code and message otherwise (or with the HTTP
 * status / -1 for transport and parse errors).
 */
public interface NewApiListener<T> {
    void onSuccess(T response);

    void onFailure(int code, String msg);
}
