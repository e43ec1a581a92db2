// Stand-in for the Facebook Login SDK (not served / not rebuilt): the token of a finished login;
// the stand-in only ever yields one placeholder user.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
