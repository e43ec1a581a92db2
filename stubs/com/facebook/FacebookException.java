// Stand-in for the Facebook Login SDK (not served / not rebuilt): a failed login.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
