// Stand-in for the app's servers (part of stubs/backend): a request the server refuses, answered
// as {code, msg, data: null}.
package com.evveza.stub.backend;

public final class ApiError extends Exception {
    /** The user id in the signed params is unknown or its token does not match. */
    public static final int NOT_LOGGED_IN = 401;
    public static final int BAD_PARAM = 400;
    public static final int NOT_FOUND = 404;

    final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
