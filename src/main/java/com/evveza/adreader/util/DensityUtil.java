package com.evveza.adreader.util;

import android.content.Context;

/**
 * dp to pixels for views and dialogs.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtil2.dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dpToPx(context, dp);
    }
}
