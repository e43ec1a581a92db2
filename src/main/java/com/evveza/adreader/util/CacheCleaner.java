package com.evveza.adreader.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Clears the cache {@link CacheSizeUtil} measures: the image caches (disk here, memory on the main
 * thread) and the contents of the cache directories. Call it off the main thread.
 */
public final class CacheCleaner {
    private CacheCleaner() {
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            Glide.get(app).clearDiskCache();
        } catch (RuntimeException ignored) {
            // On the main thread Glide refuses the disk clear; the directories below still go.
        }
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(app).clearMemory());
        deleteContents(app.getCacheDir());
        deleteContents(app.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            //noinspection ResultOfMethodCallIgnored
            child.delete();
        }
    }
}
