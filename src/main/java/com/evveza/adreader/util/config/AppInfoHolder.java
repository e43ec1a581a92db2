package com.evveza.adreader.util.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.notice.NoticeManager;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.cache.DeviceCache;

/**
 * Facts about this install and device, gathered once and kept for the process: the device ids
 * (advertising id / oaid once {@link #setDeviceIds} has them), screen metrics, channel, version and
 * the bind info sent with signed URLs, and whether the benefit tab is shown on the main screen.
 */
public class AppInfoHolder {
    private static final String BIND_INFO_KEY = "user_bind_info";
    private static final String AAID_KEY = "device_aaid";
    private static final String OAID_KEY = "device_oaid";

    private static volatile AppInfoHolder instance;

    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final AppConfig config = new AppConfig();
    private volatile String imei;
    private volatile boolean benefitTabShown;
    private volatile boolean benefitTabSelected;

    private AppInfoHolder() {
    }

    public static AppInfoHolder getInstance() {
        if (instance == null) {
            synchronized (AppInfoHolder.class) {
                if (instance == null) {
                    instance = new AppInfoHolder();
                }
            }
        }
        return instance;
    }

    /** The device facts; static so the reader can reach them without the holder. */
    public static DeviceInfo getDeviceInfo() {
        return getInstance().deviceInfo;
    }

    /** Reads the stored ids, the screen metrics, version and channel. */
    public void init() {
        Context context = EvveZaApplication.getContext();
        if (context == null) {
            return;
        }
        deviceInfo.aaid = DensityUtil2.getString(AAID_KEY, "");
        deviceInfo.oaid = DensityUtil2.getString(OAID_KEY, "");
        updateDisplayMetrics(context.getResources().getDisplayMetrics());
        config.load(context);
        reloadDeviceInfo();
    }

    /** Keeps the advertising id and oaid (stored, so the next start has them at once). */
    public void setDeviceIds(String aaid, String oaid) {
        deviceInfo.aaid = aaid == null ? "" : aaid;
        deviceInfo.oaid = oaid == null ? "" : oaid;
        DensityUtil2.putString(AAID_KEY, deviceInfo.aaid);
        DensityUtil2.putString(OAID_KEY, deviceInfo.oaid);
    }

    public DeviceInfo getDeviceIds() {
        return deviceInfo;
    }

    public AppConfig getConfig() {
        if (!config.loaded) {
            Context context = EvveZaApplication.getContext();
            if (context != null) {
                config.load(context);
            }
        }
        return config;
    }

    public String getImei() {
        if (imei == null) {
            imei = DeviceCache.getIMEI(EvveZaApplication.getContext());
        }
        return imei == null ? "" : imei;
    }

    public void updateDisplayMetrics(DisplayMetrics metrics) {
        if (metrics == null) {
            return;
        }
        DisplayMetrics copy = new DisplayMetrics();
        copy.setTo(metrics);
        deviceInfo.displayMetrics = copy;
    }

    public DisplayMetrics getDisplayMetrics() {
        return deviceInfo.getDisplayMetrics();
    }

    /** Reads the ids that depend on permissions again (after the user granted some). */
    public void reloadDeviceInfo() {
        imei = null;
        getImei();
    }

    public void onPermissionsResult() {
        reloadDeviceInfo();
    }

    /** Checks the notification state again (the user may have changed it in settings). */
    public void refreshNotice() {
        NoticeManager.getInstance().check();
    }

    public boolean isBenefitTabShown() {
        return benefitTabShown;
    }

    public void setBenefitTabShown(boolean shown) {
        benefitTabShown = shown;
    }

    /** True while the benefit tab is the selected, full-screen tab. */
    public void setBenefitTabSelected(boolean selected) {
        benefitTabSelected = selected;
    }

    /**
     * Device ids and screen metrics.
     */
    public static class DeviceInfo {
        private volatile String aaid = "";
        private volatile String oaid = "";
        private volatile DisplayMetrics displayMetrics;

        /** The advertising id ("" until known). */
        public String getOaid() {
            return oaid;
        }

        /** The app's device id (kept across starts). */
        public String getDeviceId() {
            return DensityUtil2.getDeviceId();
        }

        public float getDensity() {
            return getDisplayMetrics().density;
        }

        public DisplayMetrics getDisplayMetrics() {
            DisplayMetrics metrics = displayMetrics;
            if (metrics == null) {
                Context context = EvveZaApplication.getContext();
                metrics = new DisplayMetrics();
                if (context != null) {
                    metrics.setTo(context.getResources().getDisplayMetrics());
                } else {
                    metrics.setToDefaults();
                }
                displayMetrics = metrics;
            }
            return metrics;
        }
    }

    /**
     * Version, channel and bind info of this install.
     */
    public static class AppConfig {
        private volatile boolean loaded;
        private int versionCode;
        private String versionName = "";
        private String channelId = "";

        synchronized void load(Context context) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName == null ? "" : info.versionName;
                versionCode = Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
            } catch (Exception ignored) {
            }
            channelId = readChannel(context);
            loaded = true;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        /** The distribution channel from the manifest meta-data "CHANNEL" ("google" without one). */
        public String getChannelId() {
            return channelId;
        }

        /** The account binding info stored for the signed URLs ("" when none). */
        public String getBindInfo() {
            return DensityUtil2.getString(BIND_INFO_KEY, "");
        }

        private static String readChannel(Context context) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                if (meta != null) {
                    Object value = meta.get("CHANNEL");
                    if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                        return String.valueOf(value);
                    }
                }
            } catch (Exception ignored) {
            }
            return "google";
        }
    }
}
