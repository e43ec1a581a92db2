package com.evveza.adreader.bean.block;

/**
 * Which paid features are shown. Each position has one switch for normal users and one for VIP
 * users; 1 shows the feature, 0 blocks it. A position without config is shown.
 */
public class BlockConfig {

    /** 1 shows recharge. */
    public int recharge = 1;
    /** 1 shows the coin group on the account page. */
    public int coinGroup = 1;
    /** VIP entry on the mine page. */
    public UserSwitch myPageVip;
    /** VIP entry on the account page. */
    public UserSwitch myAccountVip;
    /** VIP download in the book detail. */
    public UserSwitch downloadVip;

    public boolean isNormalRecharge() {
        return recharge == 1;
    }

    public boolean isCoinGroupShow() {
        return coinGroup == 1;
    }

    public boolean isNormalMyPageVip(boolean isVip) {
        return isShown(myPageVip, isVip);
    }

    public boolean isNormalMyAccountVip(boolean isVip) {
        return isShown(myAccountVip, isVip);
    }

    public boolean isNormalDownloadVip(boolean isVip) {
        return isShown(downloadVip, isVip);
    }

    private static boolean isShown(UserSwitch userSwitch, boolean isVip) {
        if (userSwitch == null) {
            return true;
        }
        return (isVip ? userSwitch.vip : userSwitch.normal) == 1;
    }

    public static class UserSwitch {
        public int normal = 1;
        public int vip = 1;
    }
}
