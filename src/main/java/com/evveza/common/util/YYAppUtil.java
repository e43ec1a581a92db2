package com.evveza.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about this app from the package manager; "" (or 0) when they cannot be read.
 */
public class YYAppUtil {
    private YYAppUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        Context ctx = context != null ? context : Util.getApp();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return (context != null ? context : Util.getApp()).getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    public static String getAppName(Context context) {
        Context ctx = context != null ? context : Util.getApp();
        try {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            CharSequence label = ctx.getPackageManager().getApplicationLabel(appInfo);
            return label != null ? label.toString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
