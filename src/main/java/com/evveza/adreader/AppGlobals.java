package com.evveza.adreader;

/**
 * Process-wide state of the start: when the app, splash and main screen started (ms), the process
 * name, and whether a book is (to be) opened on launch.
 */
public final class AppGlobals {
    public static long appStartTime;
    public static long splashTime;
    public static long mainCreateTime;
    public static String currentProcess;
    /** A deep link asks to open a book on this launch. */
    public static boolean openBookOnLaunch;
    /** A book was already opened automatically on this launch. */
    public static boolean isBookAutoOpened;

    private AppGlobals() {
    }
}
