package com.evveza.adreader.model;

/**
 * A user's VIP expiry as cached by AppSettingsCache. vipEndTime has the form yyyy-MM-dd HH:mm:ss.
 */
public class UserVipInfo {
    private String userId;
    private String vipEndTime;

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
