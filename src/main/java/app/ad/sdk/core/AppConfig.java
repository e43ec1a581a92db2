package app.ad.sdk.core;

import android.content.Context;

import com.evveza.common.util.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the API-ad clients: the app context they build requests with, the debug switch
 * (read as Debug.enabled and settings.debug), silent download, and which platforms are API-ad
 * platforms and may settle second-price (pdd follows the switch the app config sends).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * The platform keys served by the API-ad loaders (each has its loader in ApiAdLoaders).
     */
    public static final Set<String> API_PLATFORMS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "yydsp", "evveza", "toutiaoapi", "zyghapi", "huaweiapi", "pdd", "kdxf", "bx", "lx", "tairui")));

    private static Context context;
    private static boolean silentDownload;
    private static boolean pddAdSwitch = true;

    public static final Settings settings = new Settings();

    /**
     * The debug switch; setDebug sets it together with settings.debug.
     */
    public static class Debug {
        public static boolean enabled;
    }

    public static class Settings {
        public boolean debug;
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * The context given to init, else the application.
     */
    public static Context getContext() {
        if (context == null) {
            context = Util.getApp();
        }
        return context;
    }

    public static void setDebug(boolean debug) {
        Debug.enabled = debug;
        settings.debug = debug;
    }

    /**
     * Silent download: a click URL opens in the app's WebView instead of the browser.
     */
    public static boolean isSilentDownload() {
        return silentDownload;
    }

    public static void setSilentDownload(boolean silent) {
        silentDownload = silent;
    }

    public static void setPddAdSwitch(boolean on) {
        pddAdSwitch = on;
    }

    public static boolean isPddAdSwitch() {
        return pddAdSwitch;
    }

    /**
     * True for the platform keys served by the API-ad loaders.
     */
    public boolean isNewApiPlatform(String cp) {
        return cp != null && API_PLATFORMS.contains(cp);
    }

    /**
     * Whether an API-ad platform is switched on for second-price settlement; pdd follows the
     * switch from the app config.
     */
    public boolean isCpEnabled(String cp) {
        if (!isNewApiPlatform(cp)) {
            return false;
        }
        if ("pdd".equals(cp)) {
            return pddAdSwitch;
        }
        return true;
    }
}
