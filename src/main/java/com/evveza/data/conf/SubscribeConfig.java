package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

/**
 * Switch of the VIP subscription offer shown after a cancelled chapter payment. It is on unless
 * it has been turned off.
 */
public interface SubscribeConfig {
    boolean isSubscribeClosed();

    void setSubscribeClosed(boolean closed);

    static boolean isEnabled() {
        return !MultiStore.INSTANCE.get(SubscribeConfig.class).isSubscribeClosed();
    }
}
