package com.evveza.adreader.util;

/**
 * Settings of the running app that are not kept across starts.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    private volatile boolean readPageBack;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** True when the user came back to the main screen from the reader. */
    public boolean isReadPageBack() {
        return readPageBack;
    }

    public void setReadPageBack(boolean readPageBack) {
        this.readPageBack = readPageBack;
    }
}
