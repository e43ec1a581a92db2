// Stand-in for the mmad bridge SDK core (not served / not rebuilt): only lets the app's code run.
// init() keeps the application context; the app calls nothing else on it.
package lib.mmad.bridge.sdk.core.utils;

import android.content.Context;

public class ResourceUtil {
    private static Context context;

    private ResourceUtil() {
    }

    public static void init(Context context) {
        ResourceUtil.context = context;
    }
}
