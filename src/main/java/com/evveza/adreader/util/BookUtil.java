package com.evveza.adreader.util;

import android.content.Context;
import android.provider.Settings;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Small helpers of the main screen: today's date, the navigation mode and the shelf's ids.
 */
public final class BookUtil {
    private BookUtil() {
    }

    public static String getShelfBookIds() {
        return AdUtils.getShelfBookIds();
    }

    public static final class Dates {
        private Dates() {
        }

        /** "yyyy-MM-dd". */
        public static String today() {
            return AdUtils.DateFormatter.getToday();
        }
    }

    public static final class Screen {
        private Screen() {
        }

        /** True when the system uses gesture navigation (no navigation buttons). */
        public static boolean isGestureNavigation() {
            Context context = EvveZaApplication.getContext();
            if (context == null) {
                return false;
            }
            // navigation_mode: 0 three buttons, 1 two buttons, 2 gestures.
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
        }
    }
}
