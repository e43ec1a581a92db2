package com.evveza.adreader.ui.user.account;

/**
 * Translates login types into the event codes the account screens react to. For example,
 * TYPE_CODE_3 becomes 101 and TYPE_CODE_2 becomes 100.
 */
public final class LoginEvents {

    // Maps a login type to the event code it is broadcast with, -1 if none
    public static int mapLoginType(int loginType) {
        switch (loginType) {
            case LoginConstants.TYPE_CODE_7: return 105;
            case LoginConstants.TYPE_CODE_1: return 103;
            case LoginConstants.TYPE_CODE_3: return 101;
            case LoginConstants.TYPE_CODE_4: return 104;
            case LoginConstants.TYPE_CODE_8: return 108;
            case LoginConstants.TYPE_CODE_9: return 109;
            case LoginConstants.TYPE_CODE_0: return 102;
            case LoginConstants.TYPE_CODE_2: return 100;
        }
        return -1;
    }
}
