/*
 * Runs one-time SDK setup. init rejects a null context, returns early once initialized, and
 * otherwise marks itself initialized and starts the context registry, screen and activity
 * monitors, device, display and resource utilities, and the session manager last, all with the
 * given context. release resets Checks and stops the session manager.
 */
package mmad.bridge.core;

import android.content.Context;

import lib.mmad.bridge.sdk.core.internal.ActivityMonitor;
import lib.mmad.bridge.sdk.core.internal.ContextRegistry;
import lib.mmad.bridge.sdk.core.internal.ScreenStateMonitor;
import lib.mmad.bridge.sdk.core.internal.SessionManager;
import lib.mmad.bridge.sdk.core.utils.Checks;
import lib.mmad.bridge.sdk.core.utils.DeviceInfo;
import lib.mmad.bridge.sdk.core.utils.DisplayUtil;
import lib.mmad.bridge.sdk.core.utils.ResourceUtil;

public class BridgeCore {

    private boolean initialized;

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    void init(Context applicationContext) {
        checkContext(applicationContext);
        if (isInitialized()) {
            return;
        }
        // Setting the flag before the startup calls means any later init returns at the check
        // above.
        setInitialized(true);

        ContextRegistry.getInstance().register(applicationContext);
        ScreenStateMonitor.getInstance().start(applicationContext);
        DeviceInfo.init(applicationContext);
        DisplayUtil.init(applicationContext);
        ResourceUtil.init(applicationContext);
        ActivityMonitor.getInstance().start(applicationContext);

        SessionManager.getInstance().start(applicationContext);

    }

    private void checkContext(Context ctx) {
        Checks.notNull(ctx, "Application Context cannot be null");
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * Fixed version string, returned as-is by MmadBridge.getVersion.
     */
    String getSdkVersion() {
        return "1.4.2-Mmadbridge";
    }

    void release() {
        Checks.reset();

        SessionManager.getInstance().stop();
    }

}
