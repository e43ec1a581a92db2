package com.evveza.sea.ad.fullscreen.cache;

import com.evveza.sea.ad.bean.touch.TouchConfig;
import com.evveza.sea.ad.core.nativead.model.base.NativeAdModel;

/**
 * The cache rules of the touch config: the cache times of the active time range and the time of
 * the last full-screen click.
 */
public class CacheRuleManager {
    private static final CacheRuleManager INSTANCE = new CacheRuleManager();
    private TouchConfig config;
    private long lastClickTime;
    private int clicks;

    public static CacheRuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void applyTouchConfig(TouchConfig config) {
        this.config = config;
    }

    public synchronized TouchConfig getTouchConfig() {
        return config;
    }

    /**
     * A full-screen native ad was clicked.
     */
    public synchronized void onNativeClick(NativeAdModel ad) {
        lastClickTime = System.currentTimeMillis();
        clicks++;
    }

    public synchronized long getLastClickTime() {
        return lastClickTime;
    }

    public synchronized int getClicks() {
        return clicks;
    }
}
