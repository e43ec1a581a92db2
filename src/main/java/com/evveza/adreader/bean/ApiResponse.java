package com.evveza.adreader.bean;

/**
 * Typed reply of the search service: {code, message, data}. Code 0 is success. Unlike
 * com.evveza.common.http.base.ApiResponse (the untyped envelope of ApiEngine, with "msg"), data is
 * parsed into T and the text is under "message".
 */
public class ApiResponse<T> {

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
