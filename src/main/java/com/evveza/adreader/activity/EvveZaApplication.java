/*
 * Sets up the process at start: storage, read mode, shelf, ads and activity lifecycle tracking in
 * onCreate, then heavier SDK setup (reporting, Firebase, device id, notices) through init or
 * sdkInitAsync. Those two share the sdkInitStarted flag, so whichever runs first does the work and
 * the other returns at once. The device id arrives later through an AaidHelper callback and is
 * pushed into AppInfoHolder, AdManager and the listener before the activate event is reported. On
 * API 28 and above the WebView data directory gets a per-process suffix, and a lock file held
 * elsewhere is deleted and recreated.
 */
package com.evveza.adreader.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lrz.coroutine.Dispatcher;
import com.tencent.mmkv.MMKV;
import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.report.BiReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.notice.NoticeManager;
import com.evveza.adreader.startup.StartupInitializer;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.config.ReadPageConfig;
import com.evveza.adreader.util.AaidHelper;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.app.ActivateParams;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.view.webview.WebViewHelper;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.YYPhoneUtil;
import com.evveza.data.AppStateHolder;
import com.evveza.data.conf.TimeOfDay;
import com.evveza.sea.ad.AdManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Objects;
import java.util.UUID;

public class EvveZaApplication extends Application {
    /**
     * Set at the start of onCreate; getContext throws a NullPointerException if called before
     * that.
     */
    private static EvveZaApplication instance;
    public static int badgeNum;
    /**
     * Stays empty until init or initSession runs in the main process. It then holds a random UUID
     * with its dashes removed, which is 32 hex characters.
     */
    private String sessionToken = "";
    /**
     * Resumed minus paused activities; used only to detect the moment the last visible activity
     * pauses.
     */
    public int activityCount;
    /**
     * Started minus stopped activities, so it is zero only when no activity is visible.
     */
    public static int activityStartCount;
    public static boolean isLoadingBookFromCloudy;
    public static boolean isLaunch;
    public static boolean mIsHotSplash;
    /**
     * Never reset in this class, so the SDK setup in init or sdkInitAsync runs at most once per
     * process.
     */
    private boolean sdkInitStarted;
    private boolean hideOpenAd;
    public static boolean isNeedUpgrade;
    public static boolean isRaffleDialogShown;
    public static boolean isBenefitButtonClicked;
    public static boolean mSuccessionSignState;//连续签到状态
    public static boolean mIsShowWelfareInfo = true;//是否显示福利信息
    public static boolean isEditMenuShow; //编辑菜单是否显示

    public static boolean isWelfareNeedRefresh;//是否需要刷新福利提示

    public boolean isNewUser;//是否显示激活
    public static String activeTags = "";//标签

    public static String playState = "iflyStop";//讯飞语音播放状态

    public static boolean isReportLoginBiEvent;
    public static boolean isReportLogin2BiEvent;
    /**
     * Set after the first activate report so that later aaid callbacks in the same process do not
     * report again.
     */
    public static boolean isReportActivateBiEvent;
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static EvveZaApplication getInstance() {
        return instance;
    }

    public static void setBadgeNum(int mBadgeNum) {
        badgeNum = mBadgeNum;
    }

    public static boolean isBackground() {
        return activityStartCount == 0;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must run here, before onCreate loads classes that may live in secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so the static accessors work for everything called below.
        instance = this;

        // Initialises MMKV only when no root directory is set yet, so a second initialise is
        // skipped.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(this);
        }
        DensityUtil2.putBoolean("user_agreement", true);
        DensityUtil2.putBoolean("user_privacy_next", true);

        AppStateHolder.ReadModeManager.init(this);

        StartupInitializer.init(this);

        YYHandler.getInstance().init();

        YYPhoneUtil.generateInstallId();//获取一个首次安装唯一id

        BookShelfManager.getInstance().init(this);//图书管理

        // Registered before any activity starts, so both lifecycle counters begin in step with
        // real activity state.
        registerActivityLifecycleCallbacks(new EvveZaActivityLifecycleCallbacks());
        AdManager.init(this);

        // Read mode 4 is rewritten to 1, and the agreement flags are written again.
        if (AppStateHolder.ReadModeManager.getReadMode() == 4) {
            AppStateHolder.ReadModeManager.setReadMode(1);
            DensityUtil2.putBoolean("user_agreement", true);
            DensityUtil2.putBoolean("user_privacy_next", true);
        }

        // The assignment to AppGlobals.currentProcess is a side effect inside the condition.
        // Because of short-circuit evaluation it happens only when both flags read true, and init
        // runs only in the main process.
        if (DensityUtil2.getBoolean("user_agreement", false) && DensityUtil2.getBoolean("user_privacy_next", false) && Objects.equals(AppGlobals.currentProcess = DensityUtil2.getCurrentProcess(), DensityUtil2.getMainProcess())) {
            WebViewHelper.prepare();
            init(null);
        }

        setWebViewDataSuffix();

        applyDefaultReadSettings();
    }

    /**
     * Clears both login report flags so login events can be reported again on the next login.
     */
    public void exitApp(){
        isReportLogin2BiEvent = false;
        isReportLoginBiEvent = false;
    }

    /**
     * Runs on the worker thread started by sdkInitAsync. Because init and sdkInitAsync exclude
     * each other, the memory callbacks are registered only once.
     */
    private void initSession() {
        if (Objects.equals(DensityUtil2.getCurrentProcess(), DensityUtil2.getMainProcess())) {
            sessionToken = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            AppConfigManager.getInstance().setRedDotLink(AppSettingsCache.getRedDotLink());
            isNewUser = AppSettingsCache.shouldShowActive();
        }

        this.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {

            }

            @Override
            public void onLowMemory() {
                // 系统内存低的时候回调
                Glide.get(EvveZaApplication.this).clearMemory();
            }

            @Override
            public void onTrimMemory(int level) {
                try {
                    // UI_HIDDEN clears Glide's memory cache fully; every level, including that
                    // one, is then also passed to Glide's own trim handling.
                    switch (level) {
                        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                            Glide.get(EvveZaApplication.this).clearMemory();
                    }

                    Glide.get(EvveZaApplication.this).onTrimMemory(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        resetAdState();
    }

    /**
     * Runs once, on the IO dispatcher, and raises the font size and line spacing to their
     * minimums. For example, font 18 becomes 21 while 24 stays 24, and line space 40 becomes 60.
     * The applied flag is set only after save, so an interrupted run is retried on the next
     * launch.
     */
    private void applyDefaultReadSettings() {
        com.lrz.coroutine.context.CoroutineExecutor.execute(Dispatcher.IO, () -> {
            if (!TimeOfDay.isReadSettingApplied()) {
                ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
                if (readSettingInfo.getFontSize() < 21) {
                    readSettingInfo.setFontSize(21);
                }
                if (readSettingInfo.getLineSpace() < 60) {
                    readSettingInfo.setLineSpace(60);
                }
                readSettingInfo.save();
                TimeOfDay.setReadSettingApplied(true);
            }

        });
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * The listener may be null. In read mode 2 it returns after reporting, Firebase, device id and
     * memory callbacks, skipping page config, shelf, ad state and notices, but initFinish is still
     * called. sdkCallBack may arrive later than initFinish, because the aaid is delivered
     * asynchronously.
     */
    public void init(SdkInitListener listener) {
        if (sdkInitStarted) {
            return;
        }
        sdkInitStarted = true;
        if (Objects.equals(DensityUtil2.getCurrentProcess(), DensityUtil2.getMainProcess())) {
            sessionToken = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            isNewUser = AppSettingsCache.shouldShowActive();
        }

        BiReporter.init();
        //firebase
        FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(this);
        initIdentifier(listener);
        AppInfoHolder.getInstance().init();
        this.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration configuration) {

            }

            @Override
            public void onLowMemory() {
                // 系统内存低的时候回调
                Glide.get(EvveZaApplication.this).clearMemory();
            }

            @Override
            public void onTrimMemory(int level) {
                try {
                    switch (level) {
                        case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                            Glide.get(EvveZaApplication.this).clearMemory();
                    }

                    Glide.get(EvveZaApplication.this).onTrimMemory(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // In read mode 2 the rest of the setup is skipped, but the listener is still told that
        // init has finished.
        if (AppStateHolder.ReadModeManager.getReadMode() == 2) {
            if (listener != null) {
                listener.initFinish();
            }
            return;
        }

        ReadPageConfig.getInstance().load();

        BookShelfManager.getInstance().init(this);
        resetAdState();

        NoticeManager.getInstance().check();

        if (listener != null) {
            listener.initFinish();
        }
    }

    private void resetAdState() {
        AppSettingsCache.setAdClickState(false);
        AppSettingsCache.setAdFailCount(0);
    }

    //初始化aaid
    public void initIdentifier(SdkInitListener listener) {
        // The callback runs when AaidHelper delivers the id, not inside this call.
        AaidHelper.fetchAaid(getApplicationContext(), aaid -> onAaidReceived(listener, aaid));
    }

    public boolean isHideOpenAd() {
        return hideOpenAd;
    }

    public void setHideOpenAd(boolean hideOpenAd) {
        this.hideOpenAd = hideOpenAd;
    }

    /**
     * Unlike init, read mode 2 returns here before reporting and device id setup. Otherwise the
     * listener gets initFinish twice, both off the main thread: once from the session thread after
     * initSession, and once from a timer thread after about one second, whichever finishes first.
     */
    public void sdkInitAsync(boolean isInitOaid, SdkInitListener listener) {
        if (sdkInitStarted) return;
        sdkInitStarted = true;
        AppConfigManager.getInstance().init();
        if (AppStateHolder.ReadModeManager.getReadMode() == 2) {
            if (listener != null) {
                listener.initFinish();
            }
            return;
        }
        BiReporter.init();
        if (isInitOaid) {
            initIdentifier(listener);
        }

        // The session and memory-callback setup runs on a separate thread, so this method returns
        // without waiting for it.
        Thread thread = new Thread(() -> initAndNotify(listener));
        thread.start();

        // Calls initFinish after a one-second sleep whether or not the session thread has
        // finished. If the sleep is interrupted, it calls initFinish early.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.initFinish();
            }
        }).start();
        setWebViewDataSuffix();
        ReadPageConfig.getInstance().load();
    }

    /**
     * A null or empty aaid is replaced with an empty string. The result is used for both device id
     * slots and as the ad channel tag.
     */
    private void onAaidReceived(SdkInitListener listener, String aaid) {
        YYLog.logE("EvveZaApplication", "获取到aaid = " + aaid);
        String aid = TextUtils.isEmpty(aaid) ? "" : aaid;
        AppInfoHolder.getInstance().setDeviceIds(aid, aid);
        AdManager.setAdChannelTag(aid);
        if (listener != null) {
            listener.sdkCallBack(aid);
        }
        reportActivateEvent();
    }

    private void initAndNotify(SdkInitListener listener) {
        initSession();
        if (listener != null) {
            listener.initFinish();
        }
    }

    /**
     * Reports only when the settings cache has no "sex_type_name" key and no activate report has
     * been sent in this process.
     */
    private void reportActivateEvent() {
        // 启动上报
        if (!AppSettingsCache.containsKey("sex_type_name") && !isReportActivateBiEvent) {
            BiReporter.reportActivate(this,
                    ActivateParams.getInstance().getSource(),
                    ActivateParams.getInstance().getChannel(),
                    ActivateParams.getInstance().getVersion());
            isReportActivateBiEvent = true;
        }
    }

    public interface SdkInitListener {
        void sdkCallBack(String aaid);

        void initFinish();
    }

    private class EvveZaActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            activityStartCount++;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            activityCount += 1;
            YYActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            activityCount -= 1;
            // Reached when the last resumed activity pauses. If reporting is enabled, event 4 is
            // sent, except when the splash or privacy web screen is the one pausing.
            if (activityCount <= 0) {
                // 说明应用已经退到后台
                if (AppStateHolder.ReadModeManager.isReportEnabled() && !(activity instanceof SplashActivity) && !(activity instanceof PrivacyCusWebActivity)) {
                    BiReporter.reportEvent(4);
                }
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            activityStartCount--;
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    /**
     * Builds the lock path as data dir + "/app_webview" + suffix + "/webview_data.lock", using
     * "/app_hws_webview" on Huawei devices. With suffix "_proc" the path ends in
     * "app_webview_proc/webview_data.lock".
     */
    @TargetApi(28)
    private void clearWebViewDataLock(Context context, String webViewSuffix) {
        //处理WebView数据目录锁文件被占用的情况
        String defaultWebViewDataPath = context.getDataDir().getAbsolutePath() +
                "/app_webview" + webViewSuffix + "/webview_data.lock";
        String webViewDataLockFilePath = defaultWebViewDataPath;
        if (YYPhoneUtil.isHuaWei()) {
            webViewDataLockFilePath = context.getDataDir().getAbsolutePath() +
                    "/app_hws_webview" + webViewSuffix + "/webview_data.lock";
        }

        File dataLockFile = new File(webViewDataLockFilePath);
        if (dataLockFile.exists()) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(dataLockFile, "rw");
                FileLock fileLock;
                FileChannel channel = randomAccessFile.getChannel();
                // Returns null when another process holds the lock. In that case the file is
                // deleted and recreated; a lock obtained here is released at once.
                fileLock = channel.tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    ensureFileCreated(dataLockFile, dataLockFile.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ensureFileCreated(dataLockFile, dataLockFile.exists() && dataLockFile.delete());
            }
        }
    }

    /**
     * getProcessName and setDataDirectorySuffix need API 28, hence the version check. The main
     * process, whose name equals the package, keeps the default directory and an empty suffix. Any
     * other process gets "_" plus its name, for example "_pkg:remote". An empty process name falls
     * back to the package name.
     */
    private void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String processName = getProcessName();
                String packageName = getPackageName();
                String webViewSuffix = "";
                if (!TextUtils.equals(packageName, processName)) {
                    if (TextUtils.isEmpty(processName)) {
                        processName = packageName;
                    }
                    WebView.setDataDirectorySuffix(processName);
                    webViewSuffix = "_" + processName;
                }
                clearWebViewDataLock(this, webViewSuffix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * exists carries the result of the preceding delete. A new empty file is created only if that
     * delete succeeded and the file is now absent.
     */
    private void ensureFileCreated(File file, boolean exists) {
        try {
            if (exists && !file.exists())
                file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
