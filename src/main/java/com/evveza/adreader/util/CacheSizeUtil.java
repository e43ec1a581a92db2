package com.evveza.adreader.util;

import android.content.Context;

import java.io.File;

/**
 * The size of what "clear cache" removes: the app's internal and external cache directories
 * (images included).
 */
public final class CacheSizeUtil {
    private CacheSizeUtil() {
    }

    /** In bytes; runs through the directories, so call it off the main thread. */
    public static long getCacheSize(Context context) {
        if (context == null) {
            return 0L;
        }
        long size = sizeOf(context.getCacheDir());
        size += sizeOf(context.getExternalCacheDir());
        return size;
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
