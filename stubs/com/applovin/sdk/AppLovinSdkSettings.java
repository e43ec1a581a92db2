// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// Init settings; the placeholder ads make no sound and log nothing, so these are only kept.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean muted;
    private boolean verboseLogging;

    public AppLovinSdkSettings(Context context) {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
