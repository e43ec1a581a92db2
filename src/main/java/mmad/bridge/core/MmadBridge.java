package mmad.bridge.core;

import android.content.Context;

public final class MmadBridge {
    /**
     * One shared core is created when the class loads and used by every static method.
     */
    private static BridgeCore core = new BridgeCore();

    private MmadBridge() {
    }

    /**
     * Initiate BridgeCore; later calls do nothing once it is initialized
     *
     * @param context
     *            any context; its application context is used
     */
    public static void init(Context context) {
        // Only the application context reaches the core, so no activity is retained; a null
        // context throws here.
        core.init(context.getApplicationContext());
    }

    /**
     * Whether MmadBridge has been initialized
     */
    public static boolean isReady() {
        return core.isInitialized();
    }

    /**
     * BridgeCore version
     */
    public static String getVersion() {
        return core.getSdkVersion();
    }

    /**
     * release resources and finish SDK
     */
    public static void release() {
        core.release();
    }
}
