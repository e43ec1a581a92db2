package com.evveza.sea.ad.biz.tracker;

import android.util.Log;

import com.evveza.sea.ad.AdManager;

/**
 * Times a full-screen ad: how long it was paused (the app in the background) while on screen,
 * and the hot starts.
 */
public class AdShowTracker {
    private static final AdShowTracker INSTANCE = new AdShowTracker();
    private boolean tracking;
    private long pausedAt;
    private long pauseDuration;
    private int hotStarts;
    private int hotSplashShows;

    public static AdShowTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        tracking = false;
        pausedAt = 0;
        pauseDuration = 0;
    }

    /**
     * true when the ad starts showing; later pauses and resumes of the app are timed.
     */
    public synchronized void setPaused(boolean showing) {
        tracking = showing;
        pausedAt = 0;
    }

    public synchronized void onAppPaused() {
        if (tracking && pausedAt == 0) {
            pausedAt = System.currentTimeMillis();
        }
    }

    public synchronized void onAppResumed() {
        if (tracking && pausedAt > 0) {
            pauseDuration += System.currentTimeMillis() - pausedAt;
            pausedAt = 0;
        }
    }

    public synchronized long getPauseDuration() {
        long running = tracking && pausedAt > 0 ? System.currentTimeMillis() - pausedAt : 0;
        return pauseDuration + running;
    }

    /**
     * A return from the background; shown tells whether the hot splash opened.
     */
    public synchronized void recordHotStart(long lastStopTime, boolean shown) {
        hotStarts++;
        if (shown) hotSplashShows++;
        onAppResumed();
        if (AdManager.config.debug) {
            Log.d("AdShowTracker", "hot start after " + (System.currentTimeMillis() - lastStopTime) + " ms, splash: " + shown);
        }
    }

    public synchronized int getHotStarts() {
        return hotStarts;
    }

    public synchronized int getHotSplashShows() {
        return hotSplashShows;
    }
}
