package com.evveza.sea.ad.store;

/**
 * Switches set from the book's reserved-ad config.
 */
public final class AdPolicyChecker {
    /** The reserved config turned the hot start splash on. */
    public static volatile boolean configLoaded;

    private AdPolicyChecker() {
    }

    public static boolean isHotSplashEnabled() {
        return configLoaded;
    }
}
