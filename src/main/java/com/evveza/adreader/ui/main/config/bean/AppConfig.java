package com.evveza.adreader.ui.main.config.bean;

/**
 * App-wide settings that are part of the basic app info.
 */
public class AppConfig {

    /**
     * Page URLs. mainSites is the help page.
     */
    public static class AppUrls {
        public String mainSites;
        public String reportUrl;
        public String cancelAccountUrl;
        public String vipUrl;
        public String vipRechargeUrl;
    }
}
