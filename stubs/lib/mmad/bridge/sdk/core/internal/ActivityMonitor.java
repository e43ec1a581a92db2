// Stand-in for the mmad bridge SDK core (not served / not rebuilt): only lets the app's code run.
// Nothing is watched on the JVM: start() only records that it was started.
package lib.mmad.bridge.sdk.core.internal;

import android.content.Context;

public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    private boolean started;

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        started = true;
    }
}
