// Stand-in for the mmad bridge SDK core (not served / not rebuilt): only lets the app's code run.
// Keeps the application context it is given.
package lib.mmad.bridge.sdk.core.internal;

import android.content.Context;

public class ContextRegistry {
    private static final ContextRegistry INSTANCE = new ContextRegistry();

    private Context context;

    public static ContextRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
