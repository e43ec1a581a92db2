// Stand-in for the mmad bridge SDK core (not served / not rebuilt): only lets the app's code run.
// Tracks only whether a session is running.
package lib.mmad.bridge.sdk.core.internal;

import android.content.Context;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private boolean running;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
