package com.evveza.data.mode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two modes of the app.
 * <ul>
 * <li>The app mode ({@link #getReadMode()}): 1 normal, 2 basic mode (personalisation, SDKs and
 * source ids off), 3 teen mode, 4 a pending switch to normal mode that the next start completes.
 * It is stored, sent with every request as "mode" and read by the screens that limit features.</li>
 * <li>The text selection mode of the reader ({@link #getMode()}): 1 no selection, 2 text selected,
 * 3 dragging the start handle, 4 dragging the end handle. It lives for the process only.</li>
 * </ul>
 */
public final class ReadModeManager {
    public static final ReadModeManager INSTANCE = new ReadModeManager();

    private static final String PREFS = "read_mode";
    private static final String KEY_MODE = "app_mode";

    private static volatile Context appContext;
    private static volatile int appMode = 1;
    private static volatile int selectionMode = 1;
    private static volatile boolean modeSwitched;

    private ReadModeManager() {
    }

    /** Loads the stored app mode. Called once from the application's onCreate. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appMode = prefs().getInt(KEY_MODE, 1);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getReadMode() {
        return appMode;
    }

    /** Stores a new app mode; a change of mode is remembered for {@link #consumeModeSwitched()}. */
    public static void setReadMode(int mode) {
        if (appMode != mode) {
            modeSwitched = true;
        }
        appMode = mode;
        if (appContext != null) {
            prefs().edit().putInt(KEY_MODE, mode).apply();
        }
    }

    public static int getPlayMode() {
        return getReadMode();
    }

    /** The mode value passed to the user agent builder. */
    public static int getUserAgentValue() {
        return getReadMode();
    }

    /** Behaviour reports are not sent in basic mode. */
    public static boolean isReportEnabled() {
        return getReadMode() != 2;
    }

    /** True once after the app mode has changed in this process. */
    public static boolean consumeModeSwitched() {
        boolean switched = modeSwitched;
        modeSwitched = false;
        return switched;
    }

    public static int getMode() {
        return selectionMode;
    }

    public static void setMode(int mode) {
        selectionMode = mode;
    }
}
