package com.evveza.data;

/**
 * Process-wide state of the app: the app mode (as the user state), and flags of what has been
 * shown in this process.
 */
public final class AppStateHolder {
    public static final AppStateHolder INSTANCE = new AppStateHolder();

    /** The mode manager, reachable as AppStateHolder.ReadModeManager and AppStateHolder.readModeManager. */
    public static final com.evveza.data.mode.ReadModeManager ReadModeManager = com.evveza.data.mode.ReadModeManager.INSTANCE;
    public static final com.evveza.data.mode.ReadModeManager readModeManager = com.evveza.data.mode.ReadModeManager.INSTANCE;

    private volatile boolean pullActShown;
    private volatile boolean widgetPinRequested;

    private AppStateHolder() {
    }

    /** The app mode: 1 normal, 2 basic mode, 3 teen mode, 4 pending switch to normal. */
    public int getUserState() {
        return com.evveza.data.mode.ReadModeManager.getReadMode();
    }

    public boolean isPullActShown() {
        return pullActShown;
    }

    public void setPullActShown(boolean shown) {
        pullActShown = shown;
    }

    public boolean isWidgetPinRequested() {
        return widgetPinRequested;
    }

    public void setWidgetPinRequested() {
        widgetPinRequested = true;
    }
}
