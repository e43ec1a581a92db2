package com.evveza.adreader.util;

/**
 * Whether this is the first launch after install (stored: it stays false once cleared).
 */
public final class AppLaunchState {
    private static final String KEY = "app_launch_first";
    private static final AppLaunchState INSTANCE = new AppLaunchState();

    private AppLaunchState() {
    }

    public static AppLaunchState getInstance() {
        return INSTANCE;
    }

    public boolean isFirstLaunch() {
        return DensityUtil2.getBoolean(KEY, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        DensityUtil2.putBoolean(KEY, firstLaunch);
    }
}
