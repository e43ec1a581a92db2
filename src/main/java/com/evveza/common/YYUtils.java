package com.evveza.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class YYUtils {
    private static final String SIMPLE_DATE_PATTERN = "yyyy-MM-dd";

    private YYUtils() {
    }

    /**
     * Seconds since the epoch, as sent in the "time" parameter of signed URLs.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String getCurrDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getSimpleDate() {
        return getCurrDate(SIMPLE_DATE_PATTERN);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isEmptyOrNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int str2Int(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String value) {
        if (value == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * RC4 over the UTF-8 bytes of data with the UTF-8 bytes of key; null when either is empty.
     */
    public static byte[] encryptWithRC4(String data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] input = data.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (keyBytes[i % keyBytes.length] & 0xff)) & 0xff;
            int tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
        }
        byte[] output = new byte[input.length];
        int i = 0;
        j = 0;
        for (int k = 0; k < input.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int tmp = s[i];
            s[i] = s[j];
            s[j] = tmp;
            output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return output;
    }

    /**
     * The string value under key in a JSON object text; "" when absent or not JSON.
     */
    public static String getJsonValue(String json, String key) {
        if (TextUtils.isEmpty(json) || key == null) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces any pending message of this kind with one sent after the delay.
     */
    public static void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Whether now lies between start and end. Each bound may be a date-time ("yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd HH:mm"), a date ("yyyy-MM-dd", the end date counting in full) or a time of day
     * ("HH:mm:ss", "HH:mm", taken as today). An empty or unreadable bound leaves that side open.
     */
    public static boolean isInTime(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long start = parseBound(startTime, false);
        long end = parseBound(endTime, true);
        if (start != Long.MIN_VALUE && now < start) {
            return false;
        }
        return end == Long.MIN_VALUE || now <= end;
    }

    private static long parseBound(String value, boolean isEnd) {
        if (TextUtils.isEmpty(value)) {
            return Long.MIN_VALUE;
        }
        String text = value.trim();
        String[] dateTimePatterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : dateTimePatterns) {
            Date date = parseExact(text, pattern);
            if (date != null) {
                return date.getTime();
            }
        }
        Date day = parseExact(text, SIMPLE_DATE_PATTERN);
        if (day != null) {
            return isEnd ? day.getTime() + Constant.ONE_DAY - 1 : day.getTime();
        }
        String[] timePatterns = {"HH:mm:ss", "HH:mm"};
        for (String pattern : timePatterns) {
            Date time = parseExact(text, pattern);
            if (time != null) {
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(time);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
                today.set(Calendar.MILLISECOND, isEnd ? 999 : 0);
                return today.getTimeInMillis();
            }
        }
        return Long.MIN_VALUE;
    }

    private static Date parseExact(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }
}
