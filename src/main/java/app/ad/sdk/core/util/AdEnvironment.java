package app.ad.sdk.core.util;

import app.ad.sdk.core.AppConfig;

/**
 * Whether the API-ad clients run against the ad servers' test environment: while the debug switch
 * (AppConfig.setDebug) is on.
 */
public final class AdEnvironment {

    private AdEnvironment() {
    }

    public static boolean isTestEnv() {
        return AppConfig.Debug.enabled;
    }
}
