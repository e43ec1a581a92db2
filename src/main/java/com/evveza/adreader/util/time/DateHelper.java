package com.evveza.adreader.util.time;

import android.text.TextUtils;

import com.evveza.common.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic on the date strings the server and the settings use ("yyyy-MM-dd" or
 * "yyyy-MM-dd HH:mm:ss", or milliseconds as digits).
 */
public final class DateHelper {
    private DateHelper() {
    }

    /** True when the time falls on today (local time); false for empty or unreadable text. */
    public static boolean isToday(String time) {
        Date date = parse(time);
        return date != null && Util.Time.getDayStartTimeMillis(date.getTime())
                == Util.Time.getDayStartTimeMillis(System.currentTimeMillis());
    }

    /**
     * Whole days from the time's day to today: 0 on the same day, negative for a later day, 0 for
     * unreadable text.
     */
    public static int getDaysSince(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        long days = (Util.Time.getDayStartTimeMillis(System.currentTimeMillis())
                - Util.Time.getDayStartTimeMillis(date.getTime())) / (24L * 60L * 60L * 1000L);
        return (int) days;
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            try {
                long value = Long.parseLong(text);
                // Ten digits are seconds, more are milliseconds.
                return new Date(text.length() <= 10 ? value * 1000L : value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
