// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.debug.api;

import android.content.Context;

public class ATDebuggerUITest {
    private ATDebuggerUITest() {
    }

    public static void showDebuggerUI(Context context) {
        // No mediated networks here, so there is nothing to show.
    }
}
