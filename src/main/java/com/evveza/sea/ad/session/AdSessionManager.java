package com.evveza.sea.ad.session;

import com.evveza.sea.ad.cpcconfig.CpcConfigLoader;

import com.evveza.sea.ad.biz.tracker.AdShowTracker;

/**
 * The app's ad session: when the home screen was created and when the app's pages pause.
 */
public class AdSessionManager {
    private static final AdSessionManager INSTANCE = new AdSessionManager();
    private long sessionStart;

    public static AdSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onMainActivityCreated() {
        sessionStart = System.currentTimeMillis();
        // The app-wide reserved config (no book) says whether the hot start splash is on.
        CpcConfigLoader.loadReservedConfig(0, config -> {
        });
    }

    /**
     * An app page paused; a full-screen ad on screen counts the pause.
     */
    public void onPause() {
        AdShowTracker.getInstance().onAppPaused();
    }

    public synchronized long getSessionStart() {
        return sessionStart;
    }
}
