package com.evveza.adreader.util;

import android.content.Context;
import android.os.SystemClock;

import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.sea.ad.util.AdAppChecker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers around ads and their gates: the extra string a reward ad carries to the server, the
 * listen permission (VIP or a reward-unlocked listening window), the sign-in state, the shelf ids
 * sent with recommend requests, today's date, dp and a guard against opening a book twice.
 */
public final class AdUtils {
    private static final long FAST_OPEN_INTERVAL_MS = 800L;
    private static long lastOpenTime;

    private AdUtils() {
    }

    /** Today and now as the settings store dates. */
    public static final class DateFormatter {
        private DateFormatter() {
        }

        /** "yyyy-MM-dd". */
        public static String getToday() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        }

        /** "yyyy-MM-dd HH:mm:ss". */
        public static String getNow() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil2.dip2px(context, dp);
    }

    /** String.format with Locale.US (keys and ids, never shown). */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /** True when a book was opened less than 0.8 s ago (a double tap); otherwise records this open. */
    public static synchronized boolean isFastOpen() {
        long now = SystemClock.elapsedRealtime();
        if (lastOpenTime != 0L && now - lastOpenTime < FAST_OPEN_INTERVAL_MS) {
            return true;
        }
        lastOpenTime = now;
        return false;
    }

    /**
     * The extra a reward ad sends with its reward callback, so the server can credit the right user
     * and chapter: "userId=&lt;id&gt;&amp;bookId=&lt;id&gt;&amp;chapterId=&lt;id&gt;&amp;ts=&lt;ms&gt;".
     */
    public static String buildAdExtra(Context context, int bookId, int chapterId) {
        return "userId=" + AppSettingsCache.getUserId() + "&bookId=" + bookId + "&chapterId=" + chapterId
                + "&ts=" + System.currentTimeMillis();
    }

    public static String getTraceInfo(Context context, int bookId, int chapterId) {
        return buildAdExtra(context, bookId, chapterId);
    }

    public static String getRewardUserId(Context context, int bookId, int chapterId) {
        return buildAdExtra(context, bookId, chapterId);
    }

    /** The reward extra of a red packet: the packet id, its source and state on top of the book's. */
    public static String buildAdKey(int bookId, int chapterId, int packetId, int source, int state) {
        return buildAdExtra(null, bookId, chapterId) + "&packetId=" + packetId + "&source=" + source + "&state=" + state;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AdAppChecker.isAppInstalled(context, packageName);
    }

    /** True when the sign-in popup was already shown today. */
    public static boolean hasShownSignIn() {
        return !AppSettingsCache.isSignDialogNeeded();
    }

    /** Listening is allowed for VIPs and inside the window a listen reward video unlocked. */
    public static boolean hasListenPermission(Context context) {
        return AppSettingsCache.isVipValid() || System.currentTimeMillis() < AppSettingsCache.getTtsVideoViewTime();
    }

    /** The sleep timer may be used under the same condition as listening. */
    public static boolean canUseTiming(Context context) {
        return hasListenPermission(context);
    }

    /** The shelf's book ids, comma separated ("" for an empty shelf). */
    public static String getShelfBookIds() {
        return BookShelfManager.getInstance().getShelfBookIds();
    }
}
