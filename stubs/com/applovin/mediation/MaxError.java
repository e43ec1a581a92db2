// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// Reported by the native loader for a blank ad unit id.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
