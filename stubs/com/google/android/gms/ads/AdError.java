// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// Never produced here (the stand-in always fills); kept for the callbacks' signatures.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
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
