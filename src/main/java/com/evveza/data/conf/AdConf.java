package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

/**
 * Ad debug settings kept in a MultiStore table: the network id that the ad debug screen pins for
 * testing (0 means no network is pinned).
 */
public interface AdConf {
    int getNetworkId();

    void setNetworkId(int networkId);

    static int getTestNetworkId() {
        return MultiStore.INSTANCE.get(AdConf.class).getNetworkId();
    }

    static void setTestNetworkId(int networkId) {
        MultiStore.INSTANCE.get(AdConf.class).setNetworkId(networkId);
    }
}
