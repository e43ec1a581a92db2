// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        // Nothing to set up: the stand-in's ads need no app id or key.
    }
}
