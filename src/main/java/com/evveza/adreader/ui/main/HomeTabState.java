package com.evveza.adreader.ui.main;

/**
 * State of the home screen kept for the process: which of the prefilled search words is shown
 * next, so the search box rotates through them across visits.
 */
public final class HomeTabState {
    private static final HomeTabState INSTANCE = new HomeTabState();

    private volatile int currentIndex;

    private HomeTabState() {
    }

    public static HomeTabState getInstance() {
        return INSTANCE;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = Math.max(0, currentIndex);
    }
}
