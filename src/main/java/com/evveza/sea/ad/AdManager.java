package com.evveza.sea.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.read.readPage.timer.ReadTimeManager;
import com.evveza.adreader.util.AdUtils;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.data.bean.AdConfigBean;
import com.evveza.sea.ad.dispatch.pool.AdPoolManager;
import com.evveza.sea.ad.lifecycle.ActivityLifecycleTracker;
import com.evveza.sea.ad.reader.bean.BlockedWordsConfig;
import com.evveza.sea.ad.reader.bean.MixtureConfig;
import com.evveza.sea.ad.sdk.AdSdkManager;
import com.evveza.sea.ad.store.AdPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmad.bridge.core.MmadBridge;

/**
 * The ad framework's hub: the debug flag, the app state the ads depend on (VIP, ad-free window,
 * switches the app's server sends at start), stat reporting, the SDK helper and the reader
 * pool's refresh.
 */
public class AdManager {

    /**
     * The debug flag under the names the callers read: config.enabled, config.debug,
     * config.isDebug, config.hasConfig and settings.debug. {@link #setDebug} writes all of them.
     */
    public static final class Flags {
        public boolean enabled;
        public boolean debug;
        public boolean isDebug;
        public boolean hasConfig;
    }

    public static final Flags config = new Flags();
    public static final Flags settings = new Flags();

    /**
     * The debug flag read as AdLogConfig.debug; disabled switches off the activity hook.
     */
    public static final class AdLogConfig {
        public static boolean debug;
        public static boolean disabled;
    }

    /**
     * The debug flag read as Env.debug when SDKs are initialised.
     */
    public static final class Env {
        public static boolean debug;
    }

    /**
     * Called with the Activity when a site 14 reward failed to load, if the server turned the
     * hook on.
     */
    public interface ActivityHook {
        void onHook(Activity activity);
    }

    private static volatile AdManager instance;
    private static final AdSdkManager sdkHelper = new AdSdkManager();
    private static Context appContext;

    private static BlockedWordsConfig blockedWordsConfig;
    private static List<String> commerceConfig = new ArrayList<>();
    private static List<String> secondOrderList = new ArrayList<>();
    private static List<MixtureConfig> mixtureConfigs = new ArrayList<>();
    private static int hotStartReqSwitch;
    private static int dlPopupSwitch;
    private static int touTiaoDlPopupSwitch;
    private static boolean personalizedAd = true;
    private static boolean adsSwitch = true;
    private static boolean rewardAdFilter;
    private static boolean adsPaused;
    private static String adChannelTag = "";
    private static ActivityHook activityHook;
    private static ActivityLifecycleTracker lifecycleTracker;
    /** The application the tracker is registered with (one per application). */
    private static Application trackedApplication;

    /** The pool that serves the reader banner (5) and screen (15), registered by initAdManager. */
    private AdPoolManager<?> readerPool;
    private final Map<Integer, AdConfigBean> preloadConfigs = new HashMap<>();
    private final Map<Integer, Runnable> pendingPreloads = new HashMap<>();

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    // region debug flag

    public static void setDebug(boolean debug) {
        config.enabled = debug;
        config.debug = debug;
        config.isDebug = debug;
        config.hasConfig = debug;
        settings.enabled = debug;
        settings.debug = debug;
        settings.isDebug = debug;
        settings.hasConfig = debug;
        AdLogConfig.debug = debug;
        Env.debug = debug;
    }

    public static boolean isDebug() {
        return config.debug;
    }

    // endregion

    // region context and app info

    /**
     * Sets the framework up for the app: keeps the application, starts the mmad bridge and registers the page tracker
     * that tells foreground from background and opens the hot-start splash.
     */
    public static synchronized void init(Application application) {
        setAppContext(application);
        if (application != null) {
            MmadBridge.init(application);
        }
        if (application != null && application != trackedApplication) {
            trackedApplication = application;
            lifecycleTracker = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(lifecycleTracker);
        }
    }

    /**
     * The page tracker, null until {@link #init(Application)}.
     */
    public static ActivityLifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        if (appContext == null) {
            setAppContext(Util.getApp());
        }
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static String getAppVersionName() {
        Context context = getAppContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserId() {
        String userId = AppSettingsCache.getUserId();
        return userId == null ? "" : userId;
    }

    public static String getUserId2() {
        return getUserId();
    }

    public static String getDeviceId2() {
        Context context = getAppContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id (oaid) the API ad requests carry; "" until the app sets it.
     */
    public static String getAdChannelTag() {
        return adChannelTag;
    }

    public static void setAdChannelTag(String tag) {
        adChannelTag = tag == null ? "" : tag;
    }

    // endregion

    // region reading time

    /**
     * Seconds read today as stored by the reader.
     */
    public static int getReadingMode() {
        ReadRecord record = AppSettingsCache.getReadRecord();
        if (record != null && AdUtils.DateFormatter.getToday().equals(record.getData())) {
            return record.getSecondTime();
        }
        return 0;
    }

    /**
     * Seconds read in the running reading session, not yet stored.
     */
    public static int getBuildNumber() {
        return ReadTimeManager.getInstance().getReadSeconds();
    }

    // endregion

    // region user state

    public static boolean isVipUser() {
        return AppSettingsCache.isVipValid();
    }

    /**
     * True when ad SDKs may run: ads are switched on and the user is no VIP.
     */
    public static boolean isFirstVip() {
        return adsSwitch && !isVipUser();
    }

    /**
     * True when ads may be shown to this user: ads switched on, no VIP, no ad-free window.
     */
    public static boolean isPrivacyAccepted() {
        return adsSwitch && !isVipUser() && !isCacheValid();
    }

    public static void setAdsSwitch(boolean on) {
        adsSwitch = on;
    }

    public static void setVipEndTime(Date endTime) {
        AppSettingsCache.saveVipEndDate(endTime);
    }

    /**
     * True inside the ad-free window a site 14 reward granted.
     */
    public static boolean isCacheValid() {
        return AdPrefs.getRewardVideoViewTime() > System.currentTimeMillis();
    }

    // endregion

    // region switches sent by the app's server

    public static void setBlockedWordsCfg(BlockedWordsConfig config) {
        blockedWordsConfig = config;
    }

    public static BlockedWordsConfig getBlockedWordsConfig() {
        return blockedWordsConfig;
    }

    /**
     * Keywords and packages that mark an ad as a commerce ad.
     */
    public static void setAaReportListCfg(List<String> list) {
        commerceConfig = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static List<String> getCommerceConfig() {
        return Collections.unmodifiableList(commerceConfig);
    }

    public static void setSecondOrderList(List<String> list) {
        secondOrderList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static List<String> getSecondOrderList() {
        return Collections.unmodifiableList(secondOrderList);
    }

    public static void setHotStartReqSwitch(int value) {
        hotStartReqSwitch = value;
    }

    /**
     * True when the server allows the hot-start splash.
     */
    public static boolean isNotificationEnabled() {
        return hotStartReqSwitch == 1;
    }

    public static void setDlPopupSwitch(int showDlPopup, int touTiaoShowDlPopup) {
        dlPopupSwitch = showDlPopup;
        touTiaoDlPopupSwitch = touTiaoShowDlPopup;
    }

    public static boolean isShowAdDownloadDialog() {
        return dlPopupSwitch == 1 || touTiaoDlPopupSwitch == 1;
    }

    public static void setPersonalizedAd(boolean personalized) {
        personalizedAd = personalized;
    }

    public static boolean isPersonalizedAd() {
        return personalizedAd;
    }

    public static void setMixtureConfigs(List<MixtureConfig> configs) {
        mixtureConfigs = configs == null ? new ArrayList<>() : new ArrayList<>(configs);
    }

    public static List<MixtureConfig> getMixtureConfigs() {
        return mixtureConfigs;
    }

    public static void setRewardAdFilterEnabled(boolean enabled) {
        rewardAdFilter = enabled;
    }

    public static boolean isRewardAdFilterEnabled() {
        return rewardAdFilter;
    }

    public static void setActivityHook(ActivityHook hook) {
        activityHook = hook;
    }

    /**
     * Runs the app's hook for a failed site 14 reward when the server turned it on.
     */
    public static void onActivityHook(Activity activity) {
        if (activity == null || AdPrefs.getHookAutoStartActivity() != 1) {
            return;
        }
        if (config.debug) {
            YYLog.logD("AdManager", "activity hook: " + activity.getClass().getSimpleName());
        }
        if (activityHook != null) {
            activityHook.onHook(activity);
        }
    }

    // endregion

    // region stats

    public static void reportStatEvent(String code, String action, Map<String, String> params) {
        StatisticsManager.getInstance().onEvent(code, action, params == null ? new HashMap<String, String>() : params);
    }

    // endregion

    // region ads lifecycle

    public static AdSdkManager getSdkHelper() {
        return sdkHelper;
    }

    /**
     * Stops the registered pools from loading, e.g. while a full-screen ad has just closed.
     */
    public static void pauseAds() {
        adsPaused = true;
        for (AdPoolManager<?> pool : AdPoolRegistry.getInstance().getPools()) {
            pool.pause();
        }
    }

    /**
     * Lets the pools load again.
     */
    public static void initAds() {
        adsPaused = false;
        for (AdPoolManager<?> pool : AdPoolRegistry.getInstance().getPools()) {
            pool.resume();
        }
    }

    public static boolean isAdsPaused() {
        return adsPaused;
    }

    /**
     * Registers the reader pool once its config is loaded; the reader banner and screen preload
     * through it.
     */
    public static void initAdManager(Context context, AdPoolManager<?> pool) {
        setAppContext(context);
        getInstance().readerPool = pool;
    }

    public AdPoolManager<?> getReaderPool() {
        return readerPool;
    }

    /**
     * Schedules a fill of the reader pool for the banner (5) or screen (15) site. With refresh
     * the fill runs after the config's refresh interval (at least 5 s); one fill per site is
     * pending at a time, none while ads are paused, in the ad-free window or for VIP users.
     */
    public void preloadAds(int siteId, AdConfigBean adConfig, boolean refresh) {
        synchronized (pendingPreloads) {
            if (adConfig != null) {
                preloadConfigs.put(siteId, adConfig);
            }
            if (pendingPreloads.containsKey(siteId)) {
                return;
            }
            int seconds = 0;
            if (refresh) {
                AdConfigBean cfg = preloadConfigs.get(siteId);
                seconds = cfg != null && cfg.strategy != null ? cfg.strategy.refreshTime : 0;
                if (seconds < 5) seconds = 5;
            }
            Runnable task = () -> runPreload(siteId);
            pendingPreloads.put(siteId, task);
            YYHandler.getInstance().weakHandler.postDelayed(task, seconds * 1000L);
        }
    }

    /**
     * Drops the pending fills, e.g. when the reader closes.
     */
    public void cancelPreloads() {
        synchronized (pendingPreloads) {
            for (Runnable task : pendingPreloads.values()) {
                YYHandler.getInstance().weakHandler.removeCallbacks(task);
            }
            pendingPreloads.clear();
        }
    }

    private void runPreload(int siteId) {
        synchronized (pendingPreloads) {
            pendingPreloads.remove(siteId);
        }
        AdPoolManager<?> pool = readerPool;
        if (pool == null) {
            // Not registered through initAdManager: the shared reader pool (666) of the registry.
            pool = AdPoolRegistry.getInstance().getAdPool(666);
        }
        if (pool == null || adsPaused || isCacheValid() || isVipUser()) {
            return;
        }
        AdSlot slot = new AdSlot.AdRequestConfigBuilder().setSiteId(siteId).build();
        pool.preloadAd(getAppContext(), slot, false, null);
    }

    // endregion
}
