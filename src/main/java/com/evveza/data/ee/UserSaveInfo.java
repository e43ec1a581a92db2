package com.evveza.data.ee;

/**
 * The logged-in user as returned by the login APIs and kept by
 * {@link com.evveza.data.store.UserInfoStore}.
 */
public class UserSaveInfo {
    public String userId;
    public String token;
    public String nickName;
    /** 0 unknown, 1 female, 2 male. */
    public int sex;
    /** 0 guest, 1 logged in, 2 account deletion pending. */
    public int loginStatus;
    public int accountType;
    /** 1 when the account is bound. */
    public int bindState;
    public boolean teen;
    public String facebookAccount;
    public String googleAccount;

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public boolean isLogin() {
        return loginStatus == 1;
    }

    /** Maps a stored sex name ("girl" or "boy") to the sex code; anything else is 0. */
    public int parseSexType(String sexName) {
        if ("girl".equals(sexName)) {
            return 1;
        }
        if ("boy".equals(sexName)) {
            return 2;
        }
        return 0;
    }
}
