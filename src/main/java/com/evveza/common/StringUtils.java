package com.evveza.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    private StringUtils() {
    }

    /**
     * Formats the given epoch milliseconds with the pattern in the default time zone.
     */
    public static String dateConvert(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
