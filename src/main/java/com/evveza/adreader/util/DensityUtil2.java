package com.evveza.adreader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.event.BookStoreEvent;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.bannerlist.RankBannerListActivity;
import com.evveza.adreader.ui.user.login.NewLoginActivity;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The app's general helper (the name is historical): the key-value settings (kept in
 * {@link DefaultKV}), JSON parsing of API data, dp/px, dates, device and app ids, processes, status
 * and navigation bar colours, and the router that opens a jump URL.
 * <p>
 * Router: {@code http(s)://} opens the web page screen; {@code evveza://} and {@code appreader://}
 * (route = host + path) open app screens:
 * <ul>
 * <li>{@code tab/...}, {@code tabV2/bookStore/single/chan<id>}, {@code tabV3/classify},
 * {@code tabV4/rank/...}: a tab of the main screen (brought to front, then a {@link BookStoreEvent});</li>
 * <li>{@code bookStore/search/}: the search screen ({@code keyword} query parameter prefills it);</li>
 * <li>{@code bookStore/v4/section/bannerList/<id>}: the rank banner list ({@code dateNum} parameter);</li>
 * <li>{@code bookStore/bookRead?bookId=&chapterId=}: the reader;</li>
 * <li>{@code bookStore/bookDetail?bookId=}: the book detail;</li>
 * <li>{@code login/...}: the login screen.</li>
 * </ul>
 * An http(s) URL whose path is {@code /bookStore/bookRead} or {@code /bookStore/bookDetail} opens the
 * same app screen.
 */
public final class DensityUtil2 {

    /** Screens not written yet (or written in Kotlin), opened by class name. */
    public static final String READ_ACTIVITY = "com.evveza.adreader.activity.ReadActivity";
    public static final String WEB_VIEW_ACTIVITY = "com.evveza.adreader.activity.WebViewActivity";
    public static final String BOOK_DETAIL_ACTIVITY = "com.evveza.adreader.ui.bookdetail.BookDetailActivity";
    public static final String SEARCH_PAGE_ACTIVITY = "com.evveza.adreader.ui.search.SearchPageActivity";

    /** Reader extras (as the shelf puts them). */
    public static final String EXTRA_BOOK_ID = "keyBookId";
    public static final String EXTRA_CHAPTER_ID = "keyChapterId";
    public static final String EXTRA_IS_TMP_BOOK = "keyIsTmpBook";
    public static final String EXTRA_TRACE = "keyIsTmpBookTrace";

    /** Web page extras. */
    public static final String EXTRA_WEB_URL = "url";
    public static final String EXTRA_WEB_TITLE = "title";
    public static final String EXTRA_WEB_MODE = "mode";
    public static final String EXTRA_WEB_FROM = "from";
    public static final String EXTRA_WEB_TRACE = "trace";

    /** Book detail extra: "bookId=&lt;id&gt;&amp;trace=&lt;url-encoded trace&gt;". */
    public static final String EXTRA_BOOK_INFO = "book_info";

    /** Search screen extras. */
    public static final String EXTRA_SEARCH_KEY = "search_key_board";
    public static final String EXTRA_SEARCH_TRACE = "search_key_trace";

    private static final Gson GSON = new Gson();
    private static volatile String currentProcess;

    private DensityUtil2() {
    }

    private static Context app() {
        return EvveZaApplication.getContext();
    }

    // region key-value settings

    public static String getString(String key, String defaultValue) {
        if (defaultValue == null) {
            if (!kv().contains(key)) {
                return null;
            }
            return kv().getValue(key, "");
        }
        return kv().getValue(key, defaultValue);
    }

    public static void putString(String key, String value) {
        kv().putValue(key, value);
    }

    /** Reads a string stored by the older preference code, under the same store. */
    public static String getPrefString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = kv().getValue(key, defaultValue);
        return value != null ? value : defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        kv().putValue(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        Integer value = kv().getValue(key, defaultValue);
        return value != null ? value : defaultValue;
    }

    public static void putInt(String key, int value) {
        kv().putValue(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        Long value = kv().getValue(key, defaultValue);
        return value != null ? value : defaultValue;
    }

    public static void putLong(String key, long value) {
        kv().putValue(key, value);
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> value = kv().getValue(key, defaultValue == null ? new HashSet<>() : defaultValue);
        return value != null ? new HashSet<>(value) : defaultValue;
    }

    public static void putStringSet(String key, Set<String> value) {
        kv().putValue(key, value == null ? null : new HashSet<>(value));
    }

    public static void remove(String key) {
        kv().remove(key);
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(app());
    }

    // endregion

    // region JSON

    public static String toJson(Object object) {
        return object == null ? "" : GSON.toJson(object);
    }

    /**
     * Reads API data or stored JSON as the given type: data may be a JSON string or the already
     * parsed value of a reply (maps, lists, numbers). Null when there is nothing or it doesn't fit.
     */
    public static <T> T fromJson(Object data, Class<T> type) {
        return parse(data, type);
    }

    public static <T> T fromJson(Object data, Type type) {
        return parse(data, type);
    }

    public static <T> T parseJson(Object data, Class<T> type) {
        return parse(data, type);
    }

    public static <T> T parseJson(Object data, Type type) {
        return parse(data, type);
    }

    public static <T> T fromJsonType(Object data, Type type) {
        return parse(data, type);
    }

    public static <T> T parseObject(Object data, Class<T> type) {
        return parse(data, type);
    }

    public static <T> T jsonToObject(Object data, Class<T> type) {
        return parse(data, type);
    }

    public static <T> T parseData(Object data, Class<T> type) {
        return parse(data, type);
    }

    public static <T> T parseDataType(Object data, Type type) {
        return parse(data, type);
    }

    private static <T> T parse(Object data, Type type) {
        if (data == null || type == null) {
            return null;
        }
        try {
            if (data instanceof String) {
                String json = ((String) data).trim();
                if (json.isEmpty()) {
                    return null;
                }
                return GSON.fromJson(json, type);
            }
            if (data instanceof JsonElement) {
                return GSON.fromJson((JsonElement) data, type);
            }
            return GSON.fromJson(GSON.toJsonTree(data), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // endregion

    // region sizes

    public static int dp2px(float dp) {
        return Math.round(dp * density(app()));
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** A text size in sp as pixels, following the user's font scale. */
    public static int toScaledTextSize(Context context, float sp) {
        Context c = context != null ? context : app();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, c.getResources().getDisplayMetrics()));
    }

    /** The screen density in dpi, as sent with signed URLs. */
    public static String getScreenDensity(Context context) {
        Context c = context != null ? context : app();
        return String.valueOf(c.getResources().getDisplayMetrics().densityDpi);
    }

    private static float density(Context context) {
        Context c = context != null ? context : app();
        return c != null ? c.getResources().getDisplayMetrics().density : 1f;
    }

    // endregion

    // region dates and text

    /** Now in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd". */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** A time in milliseconds as the seconds value the shelf stores as its read time. */
    public static long formatTime(long millis) {
        return millis / 1000L;
    }

    public static long toSeconds(long millis) {
        return millis / 1000L;
    }

    /** Plain text with line breaks prepared for Html.fromHtml ("" for null). */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(String text) {
        return urlEncode(text);
    }

    // endregion

    // region app and device

    public static String getAppVersion() {
        return getAppVersion(app());
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode() {
        return AppInfoHolder.getInstance().getConfig().getVersionCode();
    }

    public static String getAppChannel() {
        return AppInfoHolder.getInstance().getConfig().getChannelId();
    }

    public static String getAppName() {
        Context context = app();
        try {
            CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppId() {
        return app().getPackageName();
    }

    /** When the app was first installed, in seconds. */
    public static long getInstallTime() {
        PackageInfo info = packageInfo(app());
        return info != null ? info.firstInstallTime / 1000L : 0L;
    }

    /** The app's own device id: made once (random) and kept from then on. */
    public static synchronized String getDeviceId() {
        String id = AppSettingsCache.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppSettingsCache.saveDeviceId(id);
        }
        return id;
    }

    public static String getOaid() {
        return AppInfoHolder.getInstance().getDeviceIds().getOaid();
    }

    public static String getImei() {
        return AppInfoHolder.getInstance().getImei();
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The name of the process this code runs in. */
    public static String getCurrentProcess() {
        String name = currentProcess;
        if (name != null) {
            return name;
        }
        Context context = app();
        String packageName = context.getPackageName();
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(name)) {
            String cmdline = readCmdline();
            // Only a name of this app's processes counts (the JVM of a test has its own name).
            if (cmdline != null && cmdline.startsWith(packageName)) {
                name = cmdline;
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = packageName;
        }
        currentProcess = name;
        return name;
    }

    /** The main process name (the application's process). */
    public static String getMainProcess() {
        Context context = app();
        String processName = context.getApplicationInfo().processName;
        return TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
    }

    public static boolean isNotificationEnabled(Context context) {
        Context c = context != null ? context : app();
        try {
            return NotificationManagerCompat.from(c).areNotificationsEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens a system settings screen (e.g. the app's notification settings). */
    public static void openSettings(Context context, String action) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent(action);
        if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(action)) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        if (!start(context, intent)) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null));
            start(context, details);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        Context c = context != null ? context : app();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return null;
            }
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    // endregion

    // region bar colours

    /** Colours the status bar (and navigation bar) with a colour resource; dark icons on light colours. */
    public static void setStatusBarColor(int colorRes, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean light = isLight(activity, colorRes);
        ImmersionBar.with(activity)
                .statusBarColor(colorRes)
                .statusBarDarkFont(light)
                .navigationBarColor(colorRes)
                .navigationBarDarkIcon(light)
                .init();
    }

    public static void setBarColor(int colorRes, Activity activity) {
        setStatusBarColor(colorRes, activity);
    }

    public static void applyColor(int colorRes, Activity activity) {
        setStatusBarColor(colorRes, activity);
    }

    /** Colours the navigation bar only. */
    public static void setNavigationBarColor(int colorRes, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImmersionBar.with(activity)
                .navigationBarColor(colorRes)
                .navigationBarDarkIcon(isLight(activity, colorRes))
                .init();
    }

    private static boolean isLight(Context context, int colorRes) {
        try {
            int color = ContextCompat.getColor(context, colorRes);
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255d;
            return luminance > 0.5d;
        } catch (Exception e) {
            return true;
        }
    }

    // endregion

    // region router

    public static boolean openUrl(Context context, String url, String title, String trace) {
        return route(context, url, title, trace);
    }

    /** The page level of the opening page is not passed on: the opened screens keep their own. */
    public static boolean openUrl(Context context, String url, String title, String trace, int pageLevel) {
        return route(context, url, title, trace);
    }

    public static boolean openRoute(Context context, String url, String title, String trace) {
        return route(context, url, title, trace);
    }

    public static boolean openPage(Context context, String url, String title, String trace) {
        return route(context, url, title, trace);
    }

    /** Opens a jump URL; properties is the click's BI trace, passed as the trace. */
    public static boolean jumpTo(Context context, String url, String title, String properties, int pageLevel) {
        return route(context, url, title, properties);
    }

    public static void openWebPage(Context context, String url, String title, String from, String trace) {
        openWeb(context, url, title, "", from, trace);
    }

    public static void openWebPage(Context context, String url, String title, String mode, String from, String trace) {
        openWeb(context, url, title, mode, from, trace);
    }

    public static void openWebPageWithMode(Context context, String url, String title, String mode, String from, String trace) {
        openWeb(context, url, title, mode, from, trace);
    }

    public static void openWebView(Context context, String url, String title, String from, String trace) {
        openWeb(context, url, title, "", from, trace);
    }

    /** Opens the reader at a chapter (0: where the reader left off). */
    public static void openReader(Context context, boolean isTmpBook, int bookId, int chapterId, String trace) {
        if (context == null || bookId <= 0) {
            return;
        }
        Intent intent = new Intent().setClassName(context, READ_ACTIVITY);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        if (chapterId > 0) {
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        }
        intent.putExtra(EXTRA_IS_TMP_BOOK, isTmpBook);
        intent.putExtra(EXTRA_TRACE, trace == null ? "" : trace);
        start(context, intent);
    }

    /** Starts a screen with the map's entries as extras (by their own types). */
    public static void startActivity(Context context, Class<?> target, Map<String, ?> params) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        putExtras(intent, params);
        start(context, intent);
    }

    public static void launchActivity(Context context, Class<?> target, Map<String, ?> params) {
        startActivity(context, target, params);
    }

    public static void startActivityWithParams(Context context, Class<?> target, Map<String, ?> params) {
        startActivity(context, target, params);
    }

    private static boolean route(Context context, String url, String title, String trace) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String link = url.trim();
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String path = uri.getPath() == null ? "" : uri.getPath();
            if ("/bookStore/bookDetail".equals(path) || "/bookStore/bookRead".equals(path)) {
                return openAppRoute(context, uri, path.substring(1), title, trace);
            }
            openWeb(context, link, title, "", "", trace);
            return true;
        }
        if ("evveza".equals(scheme) || "appreader".equals(scheme)) {
            String host = uri.getHost() == null ? "" : uri.getHost();
            String path = uri.getPath() == null ? "" : uri.getPath();
            String route = trimSlashes(host + path);
            return openAppRoute(context, uri, route, title, trace);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return start(context, intent);
    }

    private static boolean openAppRoute(Context context, Uri uri, String route, String title, String trace) {
        if (route.startsWith("tab")) {
            return openTab(context, route);
        }
        if (route.startsWith("bookStore/search")) {
            Intent intent = new Intent().setClassName(context, SEARCH_PAGE_ACTIVITY);
            String keyword = query(uri, "keyword");
            intent.putExtra(EXTRA_SEARCH_KEY, keyword == null ? "" : keyword);
            intent.putExtra(EXTRA_SEARCH_TRACE, trace == null ? "" : trace);
            return start(context, intent);
        }
        if (route.startsWith("bookStore/v4/section/bannerList")) {
            String sectionId = route.substring(route.lastIndexOf('/') + 1);
            if (!(context instanceof Activity) || sectionId.isEmpty() || sectionId.equals("bannerList")) {
                return false;
            }
            String dateNum = query(uri, "dateNum");
            RankBannerListActivity.start((Activity) context, sectionId, trace == null ? "" : trace,
                    dateNum == null ? "" : dateNum, title == null ? "" : title);
            return true;
        }
        if (route.startsWith("bookStore/bookRead")) {
            int bookId = intQuery(uri, "bookId");
            if (bookId <= 0) {
                return false;
            }
            openReader(context, false, bookId, intQuery(uri, "chapterId"), trace);
            return true;
        }
        if (route.startsWith("bookStore/bookDetail")) {
            int bookId = intQuery(uri, "bookId");
            if (bookId <= 0) {
                bookId = intQuery(uri, "id");
            }
            if (bookId <= 0) {
                return false;
            }
            Intent intent = new Intent().setClassName(context, BOOK_DETAIL_ACTIVITY);
            intent.putExtra(EXTRA_BOOK_INFO, "bookId=" + bookId + "&trace=" + urlEncode(trace == null ? "" : trace));
            return start(context, intent);
        }
        if (route.startsWith("login")) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).userLoginEvent(trace == null ? "" : trace);
                return true;
            }
            if (context instanceof Activity) {
                NewLoginActivity.launch((Activity) context);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Switches the main screen to the tab a route names: the shelf, the store (optionally a channel),
     * the mine tab, or the configurable slots (matched against the tab config's jump URLs).
     */
    private static boolean openTab(Context context, String route) {
        BookStoreEvent event;
        String lower = route.toLowerCase(Locale.US);
        if (route.startsWith("tabV2/bookStore/single/chan")) {
            int channel = Util.Str.toInt(route.substring("tabV2/bookStore/single/chan".length()));
            event = new BookStoreEvent(1, channel, 0, 0);
        } else if (lower.startsWith("tab/bookstore")) {
            event = new BookStoreEvent(1);
        } else if (lower.startsWith("tab/bookshelf") || lower.startsWith("tab/shelf") || lower.startsWith("tab/home")) {
            event = new BookStoreEvent(0);
        } else if (lower.startsWith("tab/mine") || lower.startsWith("tab/personal")) {
            event = new BookStoreEvent(7);
        } else {
            AppBasicInfo.TabConfListBean slot2 = AppConfigManager.getInstance().getTab3Conf();
            AppBasicInfo.TabConfListBean slot3 = AppConfigManager.getInstance().getTab4Conf();
            if (matches(slot2, route)) {
                event = new BookStoreEvent(3);
            } else if (matches(slot3, route)) {
                event = new BookStoreEvent(4);
            } else if (lower.contains("welfare")) {
                event = new BookStoreEvent(2);
            } else if (lower.contains("rank") || lower.contains("classify")) {
                event = new BookStoreEvent(4);
            } else {
                return false;
            }
        }
        if (!(context instanceof MainActivity)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            start(context, intent);
        }
        EventBus.getDefault().post(event);
        return true;
    }

    private static boolean matches(AppBasicInfo.TabConfListBean tab, String route) {
        if (tab == null || TextUtils.isEmpty(tab.jumpUrl)) {
            return false;
        }
        Uri uri = Uri.parse(tab.jumpUrl.trim());
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        return trimSlashes(host + path).equals(route);
    }

    private static void openWeb(Context context, String url, String title, String mode, String from, String trace) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, WEB_VIEW_ACTIVITY);
        intent.putExtra(EXTRA_WEB_URL, url.trim());
        intent.putExtra(EXTRA_WEB_TITLE, title == null ? "" : title);
        intent.putExtra(EXTRA_WEB_MODE, mode == null ? "" : mode);
        intent.putExtra(EXTRA_WEB_FROM, from == null ? "" : from);
        intent.putExtra(EXTRA_WEB_TRACE, trace == null ? "" : trace);
        start(context, intent);
    }

    private static void putExtras(Intent intent, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    private static String query(Uri uri, String name) {
        try {
            return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int intQuery(Uri uri, String name) {
        return Util.Str.toInt(query(uri, name));
    }

    private static String trimSlashes(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == '/') {
            start++;
        }
        while (end > start && text.charAt(end - 1) == '/') {
            end--;
        }
        return text.substring(start, end);
    }

    // endregion
}
