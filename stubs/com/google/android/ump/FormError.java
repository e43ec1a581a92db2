// Stand-in for Google User Messaging Platform (UMP) consent SDK (not served / not rebuilt):
// the error a consent request or form reports. The stand-in itself never reports one.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
