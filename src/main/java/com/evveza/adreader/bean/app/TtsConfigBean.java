package com.evveza.adreader.bean.app;

import java.io.Serializable;

/**
 * Listen config: minutes unlocked by one reward video and the VIP page for listening.
 */
public class TtsConfigBean implements Serializable {

    private int unlockMinute;
    private String vipJumpUrl;

    public int getUnlockMinute() {
        return unlockMinute;
    }

    public void setUnlockMinute(int unlockMinute) {
        this.unlockMinute = unlockMinute;
    }

    public String getVipJumpUrl() {
        return vipJumpUrl;
    }

    public void setVipJumpUrl(String vipJumpUrl) {
        this.vipJumpUrl = vipJumpUrl;
    }
}
