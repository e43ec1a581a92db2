package com.evveza.common.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.util.Locale;

/**
 * Device facts for ad requests: vendor checks, the vendor store / HMS versions, the operator.
 */
public class DeviceCache {
    private static String imei;

    private DeviceCache() {
    }

    /**
     * Apps may not read the IMEI (Android 10+, or without READ_PHONE_STATE), so this is "" unless
     * the system hands it out.
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        if (imei != null) {
            return imei;
        }
        String value = "";
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String id = tm.getDeviceId();
                    if (id != null) {
                        value = id;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        imei = value;
        return imei;
    }

    public static boolean isHuaWei() {
        return manufacturerIs("huawei") || manufacturerIs("honor");
    }

    public static boolean isOppo() {
        return manufacturerIs("oppo") || manufacturerIs("realme") || manufacturerIs("oneplus");
    }

    public static boolean isVivo() {
        return manufacturerIs("vivo");
    }

    public static String getOppoAgVersionCode(Context context) {
        String code = getVersionCode(context, "com.heytap.market");
        return code != null ? code : getVersionCode(context, "com.oppo.market");
    }

    public static String getVivoAgVersionCode(Context context) {
        return getVersionCode(context, "com.bbk.appstore");
    }

    /**
     * Version code of the Huawei AppGallery, or null when it is not installed.
     */
    public static String directGetAgVersionCode(Context context) {
        return getVersionCode(context, "com.huawei.appmarket");
    }

    /**
     * Version code of HMS Core, or null when it is not installed.
     */
    public static String getHMSCore(Context context) {
        return getVersionCode(context, "com.huawei.hwid");
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) Util.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String name = tm.getNetworkOperatorName();
                return name != null ? name : "";
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static boolean manufacturerIs(String vendor) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        return manufacturer.contains(vendor) || brand.contains(vendor);
    }

    @SuppressWarnings("deprecation")
    private static String getVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(info.getLongVersionCode());
            }
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }
}
