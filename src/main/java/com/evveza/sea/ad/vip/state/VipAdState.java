package com.evveza.sea.ad.vip.state;

import com.evveza.sea.ad.AdManager;

/**
 * Whether the reader's ads are off for now: closed by the user for this session or inside the
 * ad-free window a reward granted.
 */
public class VipAdState {
    private static final VipAdState INSTANCE = new VipAdState();
    private volatile boolean adClosed;

    public static VipAdState getInstance() {
        return INSTANCE;
    }

    public boolean isAdClosed() {
        return adClosed || AdManager.isCacheValid();
    }

    public void setAdClosed(boolean adClosed) {
        this.adClosed = adClosed;
    }
}
