package com.evveza.data.conf;

/**
 * The key of the VIP expiry message the user has read.
 */
public interface VipMsgConf {
    String getReadKey();

    void setReadKey(String key);
}
