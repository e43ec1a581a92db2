package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The main screen's names for the shared helpers of {@link DensityUtil2}: links, the reader, JSON,
 * bar colour, notifications, and the recommend cover size.
 */
public final class CommonUtil {
    /** Recommend covers are asked for at 84 x 112 dp (3:4). */
    private static final float COVER_WIDTH_DP = 84f;
    private static final float COVER_HEIGHT_DP = 112f;

    private CommonUtil() {
    }

    public static void openLink(Context context, String url, String title, String trace) {
        DensityUtil2.openUrl(context, url, title, trace);
    }

    /** Opens the link at once (the same router; kept apart for the exit dialogs' wording). */
    public static void openLinkDirect(Context context, String url, String title, String trace) {
        DensityUtil2.openUrl(context, url, title, trace);
    }

    public static void openBook(Context context, boolean isTmpBook, int bookId, int chapterId, String trace) {
        DensityUtil2.openReader(context, isTmpBook, bookId, chapterId, trace);
    }

    public static <T> T parseJson(Object data, Class<T> type) {
        return DensityUtil2.fromJson(data, type);
    }

    public static <T> T parseJsonType(Object data, Type type) {
        return DensityUtil2.fromJson(data, type);
    }

    public static void setNavigationBarColor(int colorRes, Activity activity) {
        DensityUtil2.setNavigationBarColor(colorRes, activity);
    }

    public static boolean isNotificationEnabled(Context context) {
        return DensityUtil2.isNotificationEnabled(context);
    }

    /** A store channel id is a non-empty run of digits. */
    public static boolean isValidChannelId(String channelId) {
        return !TextUtils.isEmpty(channelId) && TextUtils.isDigitsOnly(channelId);
    }

    public static int getCoverWidth() {
        return DensityUtil2.dp2px(COVER_WIDTH_DP);
    }

    public static int getCoverHeight() {
        return DensityUtil2.dp2px(COVER_HEIGHT_DP);
    }

    /** Now in the given SimpleDateFormat pattern. */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
