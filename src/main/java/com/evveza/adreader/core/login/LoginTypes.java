package com.evveza.adreader.core.login;

/**
 * The account type a login is saved and reported with, from the login type code of the login
 * screens (LoginConstants.TYPE_CODE_*): 0 phone login, 1 phone bind, 2 WeChat login, 3 WeChat
 * bind, 4 QQ, 7 one-tap (token), 8 Google, 9 Facebook.
 */
public final class LoginTypes {
    public static final int ACCOUNT_UNKNOWN = 0;
    public static final int ACCOUNT_PHONE = 1;
    public static final int ACCOUNT_WECHAT = 2;
    public static final int ACCOUNT_QQ = 3;
    public static final int ACCOUNT_TOKEN = 4;
    public static final int ACCOUNT_GOOGLE = 5;
    public static final int ACCOUNT_FACEBOOK = 6;

    private LoginTypes() {
    }

    public static int toAccountType(int loginType) {
        switch (loginType) {
            case 0:
            case 1:
                return ACCOUNT_PHONE;
            case 2:
            case 3:
                return ACCOUNT_WECHAT;
            case 4:
                return ACCOUNT_QQ;
            case 7:
                return ACCOUNT_TOKEN;
            case 8:
                return ACCOUNT_GOOGLE;
            case 9:
                return ACCOUNT_FACEBOOK;
            default:
                return ACCOUNT_UNKNOWN;
        }
    }

    /** The same mapping for the login screen's request type (which uses the same codes). */
    public static int fromRequestType(int requestType) {
        return toAccountType(requestType);
    }
}
