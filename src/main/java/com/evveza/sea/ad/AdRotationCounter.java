package com.evveza.sea.ad;

/**
 * Turns through the five commerce interstitial styles (410 to 414).
 */
public class AdRotationCounter {
    private static final AdRotationCounter INSTANCE = new AdRotationCounter();
    private int index;

    public static AdRotationCounter getInstance() {
        return INSTANCE;
    }

    public synchronized int getIndex() {
        return index;
    }

    public synchronized void next() {
        index = (index + 1) % 5;
    }
}
