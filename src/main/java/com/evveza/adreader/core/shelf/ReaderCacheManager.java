package com.evveza.adreader.core.shelf;

import android.content.Context;
import android.util.LruCache;

/**
 * The reader's in-memory cache of chapter text for the session, keyed "bookId:chapterId", set up
 * by the shelf and dropped when the main screen goes away.
 */
public final class ReaderCacheManager {
    private static final int MAX_CHARS = 2 * 1024 * 1024;

    private static volatile ReaderCacheManager instance;

    private LruCache<String, String> chapters;

    private ReaderCacheManager() {
    }

    public static ReaderCacheManager getInstance() {
        if (instance == null) {
            synchronized (ReaderCacheManager.class) {
                if (instance == null) {
                    instance = new ReaderCacheManager();
                }
            }
        }
        return instance;
    }

    /** Sets up the cache; calling it again keeps what is cached. */
    public synchronized void init(Context context) {
        if (chapters == null) {
            chapters = new LruCache<String, String>(MAX_CHARS) {
                @Override
                protected int sizeOf(String key, String value) {
                    return value.length();
                }
            };
        }
    }

    /** The cached text of a chapter, or null. */
    public synchronized String getChapter(int bookId, int chapterId) {
        return chapters == null ? null : chapters.get(bookId + ":" + chapterId);
    }

    public synchronized void putChapter(int bookId, int chapterId, String text) {
        if (chapters != null && text != null) {
            chapters.put(bookId + ":" + chapterId, text);
        }
    }

    /** Drops everything cached. */
    public synchronized void release() {
        if (chapters != null) {
            chapters.evictAll();
            chapters = null;
        }
    }
}
