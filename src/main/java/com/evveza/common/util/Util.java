package com.evveza.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers grouped by topic, all working against the running Application.
 */
public class Util {
    private static Method currentApplication;

    private Util() {
    }

    /**
     * The running Application, as the framework's ActivityThread holds it.
     */
    public static Application getApp() {
        Application app = null;
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            app = (Application) currentApplication.invoke(null);
        } catch (Exception ignored) {
        }
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        if (app == null) {
            throw new IllegalStateException("The Application is not available yet");
        }
        return app;
    }

    public static class App {
        private App() {
        }

        /**
         * The Activity a context belongs to (through its wrappers), or null.
         */
        public static Activity activityOf(Context context) {
            Context c = context;
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        public static int getStatusBarHeight() {
            Resources resources = Resources.getSystem();
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        /**
         * Dark status bar icons when light is true, light icons otherwise.
         */
        public static void setStatusBarLightMode(Activity activity, boolean light) {
            if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static class Device {
        private Device() {
        }

        @SuppressLint("HardwareIds")
        public static String getAndroidID() {
            try {
                String id = Settings.Secure.getString(getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
                return id != null ? id : "";
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * The kernel's boot id (changes on every boot), or "" where it cannot be read.
         */
        public static String getBootId() {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
                String line = reader.readLine();
                return line != null ? line.trim() : "";
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class Str {
        private Str() {
        }

        /**
         * The string resource, formatted with args where given; "" when it cannot be resolved.
         */
        public static String getSafeStr(int resId, Object... args) {
            try {
                if (args == null || args.length == 0) {
                    return getApp().getString(resId);
                }
                return getApp().getString(resId, args);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * The string resource formatted with args and read as HTML.
         */
        @SuppressWarnings("deprecation")
        public static Spanned getStrFromHtml(int resId, Object... args) {
            String text = getSafeStr(resId, args);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            }
            return Html.fromHtml(text);
        }

        /**
         * The whole number the text holds (spaces around it allowed); 0 for null, empty text or
         * text that is no whole number.
         */
        public static int toInt(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static class Time {
        public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

        private Time() {
        }

        public static String millis2String(long millis) {
            return millis2String(millis, DEFAULT_PATTERN);
        }

        public static String millis2String(long millis, String pattern) {
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
        }

        public static long string2Millis(String time) {
            return string2Millis(time, DEFAULT_PATTERN);
        }

        /**
         * Epoch millis of the text read with the pattern, or -1 when it cannot be read.
         */
        public static long string2Millis(String time, String pattern) {
            if (TextUtils.isEmpty(time)) {
                return -1;
            }
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(time);
                return date != null ? date.getTime() : -1;
            } catch (ParseException e) {
                return -1;
            }
        }

        /**
         * Local midnight at the start of the day containing millis.
         */
        public static long getDayStartTimeMillis(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        /**
         * Today at the given hour (local time, on the hour).
         */
        public static long getCurrentSpecifyTimeMills(int hour) {
            return getDayStartTimeMillis(System.currentTimeMillis()) + hour * 60L * 60L * 1000L;
        }

        /**
         * A duration in minutes as text, e.g. 30 -> "30分钟", 120 -> "2小时", 90 -> "1小时30分钟".
         */
        public static String getTimeDesc(long minutes) {
            if (minutes < 60) {
                return minutes + "分钟";
            }
            long hours = minutes / 60;
            long rest = minutes % 60;
            return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
        }

        /**
         * For a record "yyyy-MM-dd_count", the count when the date is today, else 0.
         */
        public static int getValueOfCurrentDay(String record) {
            if (TextUtils.isEmpty(record)) {
                return 0;
            }
            int split = record.lastIndexOf('_');
            if (split <= 0) {
                return 0;
            }
            String today = millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            if (!today.equals(record.substring(0, split))) {
                return 0;
            }
            try {
                return Integer.parseInt(record.substring(split + 1).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static class Format {
        private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        private Format() {
        }

        public static double str2Double(String value) {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /**
         * A count as text, in thousands from 1000 up: 950 -> "950", 12345 -> "12.3K".
         */
        public static String formatToK(long count) {
            if (count < 1000) {
                return String.valueOf(count);
            }
            return new DecimalFormat("#.#").format(count / 1000.0) + "K";
        }

        /**
         * A word-count text such as "12.5万字" or "3400字" in thousands: "125K", "3.4K". Text
         * without a leading number is returned as it is.
         */
        public static String descFormat2K(String desc) {
            if (TextUtils.isEmpty(desc)) {
                return "";
            }
            String text = desc.trim();
            int end = 0;
            while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                end++;
            }
            if (end == 0) {
                return desc;
            }
            double number = str2Double(text.substring(0, end));
            String rest = text.substring(end);
            if (rest.startsWith("万")) {
                number *= 10000;
            } else if (rest.startsWith("亿")) {
                number *= 100000000;
            } else if (rest.toLowerCase(Locale.US).startsWith("k")) {
                number *= 1000;
            }
            return formatToK((long) number);
        }

        /**
         * A month number ("3" or "03") as its short English name ("Mar"); other text unchanged.
         */
        public static String formatMonth(String month) {
            if (TextUtils.isEmpty(month)) {
                return "";
            }
            try {
                int value = Integer.parseInt(month.trim());
                if (value >= 1 && value <= 12) {
                    return MONTHS[value - 1];
                }
            } catch (NumberFormatException ignored) {
            }
            return month;
        }
    }

    public static class Size {
        private Size() {
        }

        public static int dp2px(float dp) {
            return (int) (dp * getDensity() + 0.5f);
        }

        public static float getDensity() {
            return getApp().getResources().getDisplayMetrics().density;
        }

        public static int getDPI() {
            return getApp().getResources().getDisplayMetrics().densityDpi;
        }

        public static int getScreenWidth() {
            return getApp().getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static class Network {
        public enum NetworkType {
            NETWORK_ETHERNET,
            NETWORK_WIFI,
            NETWORK_5G,
            NETWORK_4G,
            NETWORK_3G,
            NETWORK_2G,
            NETWORK_UNKNOWN,
            NETWORK_NO
        }

        private Network() {
        }

        @SuppressWarnings("deprecation")
        private static NetworkInfo activeInfo() {
            try {
                ConnectivityManager cm = (ConnectivityManager) getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
                return cm != null ? cm.getActiveNetworkInfo() : null;
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressWarnings("deprecation")
        public static boolean isConnected() {
            NetworkInfo info = activeInfo();
            return info != null && info.isConnected();
        }

        @SuppressWarnings("deprecation")
        public static boolean isWifiConnected() {
            NetworkInfo info = activeInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        @SuppressWarnings("deprecation")
        public static boolean isMobile() {
            NetworkInfo info = activeInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        @SuppressWarnings("deprecation")
        public static NetworkType getNetworkType() {
            NetworkInfo info = activeInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NO;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.NETWORK_ETHERNET;
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return mobileType(info.getSubtype(), info.getSubtypeName());
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        }

        private static NetworkType mobileType(int subtype, String subtypeName) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GSM:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.NETWORK_5G;
                default:
                    if ("TD-SCDMA".equalsIgnoreCase(subtypeName) || "WCDMA".equalsIgnoreCase(subtypeName)
                            || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                        return NetworkType.NETWORK_3G;
                    }
                    return NetworkType.NETWORK_UNKNOWN;
            }
        }
    }

    public static class Gson {
        private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

        private Gson() {
        }

        public static String toJson(Object object) {
            return GSON.toJson(object);
        }

        /**
         * The object read from json, or null for empty or malformed text.
         */
        public static <T> T fromJson(String json, Class<T> type) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return GSON.fromJson(json, type);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static <T> T fromJson(String json, Type type) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return GSON.fromJson(json, type);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public static <T> T fromJson(String json, Class<T> type, T defaultValue) {
            T value = fromJson(json, type);
            return value != null ? value : defaultValue;
        }
    }
}
