package com.evveza.adreader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Colour and drawable resources by id.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context != null ? context : EvveZaApplication.getContext(), resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(EvveZaApplication.getContext(), resId);
    }
}
