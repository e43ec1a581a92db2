package com.evveza.adreader.util.config;

import com.evveza.adreader.model.api.config.bean.FloatingIconConfig;
import com.evveza.adreader.module.login.bean.AdTabTypeBean;

/**
 * Operation config held for the running app: the floating icon shown on the shelf and rank pages
 * ({@link #data}, null while none is configured), the ad tab type from the start-up requests, and
 * where the current login was started from (source, channel and trace, reported with the login).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    /** The operation config; null while none is configured. */
    public volatile Data data;
    /** The ad tab type (action 87); null until loaded. */
    public volatile AdTabTypeBean adTabType;

    private volatile String loginSource = "";
    private volatile String loginChannel = "";
    private volatile String loginTrace = "";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getLoginTrace() {
        return loginTrace;
    }

    /**
     * The operation items of a page.
     */
    public static class Data {
        public FloatingIconConfig floatingIcon;
    }
}
