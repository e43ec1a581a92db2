package com.evveza.data.mode;

/**
 * The app mode as seen by the shelf: the current mode and whether it changed since last asked.
 */
public final class AppModeState {
    private AppModeState() {
    }

    public static int getReadMode() {
        return ReadModeManager.getReadMode();
    }

    /** True the first time it is asked after the app mode changed, false after that. */
    public static boolean isModeSwitched() {
        return ReadModeManager.consumeModeSwitched();
    }
}
