package com.evveza.adreader.util.config;

import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.ui.main.config.bean.AppConfig;
import com.evveza.adreader.util.DensityUtil2;

import java.util.List;

/**
 * The app's remote config (the basic app info of getAppInfo, action 35) and what the screens read
 * from it: the configurable tabs, benefit and chest settings, widgets, URLs, feature blocks and
 * flags. The last config received is stored, so a new start has it before the request returns.
 */
public final class AppConfigManager {
    private static final String STORE_KEY = "app_basic_info";
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private volatile AppBasicInfo basicInfo;
    private volatile boolean loaded;
    private volatile String redDotLink = "";

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /** Loads the stored config (once). */
    public void init() {
        if (loaded) {
            return;
        }
        synchronized (this) {
            if (loaded) {
                return;
            }
            if (basicInfo == null) {
                basicInfo = DensityUtil2.fromJson(DensityUtil2.getString(STORE_KEY, ""), AppBasicInfo.class);
            }
            loaded = true;
        }
    }

    /** A new config from the server: kept and stored. */
    public void updateAppInfo(AppBasicInfo info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            basicInfo = info;
            loaded = true;
        }
        DensityUtil2.putString(STORE_KEY, DensityUtil2.toJson(info));
    }

    public void setAppBasicInfo(AppBasicInfo info) {
        updateAppInfo(info);
    }

    public AppBasicInfo getAppBasicInfo() {
        init();
        return basicInfo;
    }

    public AppBasicInfo getBasicInfo() {
        return getAppBasicInfo();
    }

    /** The link of the mine page's red dot, as last stored. */
    public void setRedDotLink(String link) {
        redDotLink = link == null ? "" : link;
    }

    public BlockConfig getBlockConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.blockConfig;
    }

    /** The feature blocks (same as {@link #getBlockConfig()}). */
    public BlockConfig getAppConfig() {
        return getBlockConfig();
    }

    public AppConfig.AppUrls getUrlConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.urLs;
    }

    public String getVipUrl() {
        AppConfig.AppUrls urls = getUrlConfig();
        return urls == null || urls.vipUrl == null ? "" : urls.vipUrl;
    }

    public String getVipRechargeUrl() {
        AppConfig.AppUrls urls = getUrlConfig();
        if (urls == null) {
            return "";
        }
        if (urls.vipRechargeUrl != null && !urls.vipRechargeUrl.isEmpty()) {
            return urls.vipRechargeUrl;
        }
        return urls.vipUrl == null ? "" : urls.vipUrl;
    }

    /** The third bottom tab's config (tabIndex 3), or null. */
    public AppBasicInfo.TabConfListBean getTab3Conf() {
        return tab(3);
    }

    /** The fourth bottom tab's config (tabIndex 4), or null. */
    public AppBasicInfo.TabConfListBean getTab4Conf() {
        return tab(4);
    }

    public AppBasicInfo.BenefitConf getBenefitConf() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.benefitConf;
    }

    public AppBasicInfo.BenefitBubble getBenefitBubble() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.benefitBubble;
    }

    public AppBasicInfo.Cash7SignInBean getCash7SignIn() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.cash7SignIn;
    }

    public AppBasicInfo.CashRaffleCfgBean getCashRaffleCfg() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.cashRaffleCfg;
    }

    public AppBasicInfo.ChestTaskBean getChestTask() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.chestTask;
    }

    public List<AppBasicInfo.DesktopWidget> getDesktopWidgets() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.desktopWidgets;
    }

    public AppBasicInfo.ShelfConfig getShelfConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.shelfConfig;
    }

    /** The "about us" red-dot value ("" without config). */
    public String getAboutRedDotValue() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.aboutRedDot == null ? "" : info.aboutRedDot;
    }

    /** The message list version ("" without config). */
    public String getMsgVersion() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.msgVersion == null ? "" : info.msgVersion;
    }

    /** The tab to show at start, as the main screen numbers them (1 shelf, 2 store, ...); 1 without config. */
    public int getDefaultTab() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.defaultTab <= 0 ? 1 : info.defaultTab;
    }

    public boolean isIconTabStyle() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.tabStyle == 1;
    }

    public boolean isRestricted() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.restricted == 1;
    }

    public boolean isSyncDisabled() {
        AppBasicInfo info = getAppBasicInfo();
        return info != null && info.syncDisabled == 1;
    }

    private AppBasicInfo.TabConfListBean tab(int index) {
        AppBasicInfo info = getAppBasicInfo();
        if (info == null || info.tabConfList == null) {
            return null;
        }
        for (AppBasicInfo.TabConfListBean tab : info.tabConfList) {
            if (tab != null && tab.tabIndex == index) {
                return tab;
            }
        }
        return null;
    }
}
