package com.evveza.adreader.ui.bookdetail;

import android.content.Context;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.BookCacheChecker;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.common.YYHandler;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a whole book for offline reading from the detail screen: every chapter not yet cached
 * (chapter ids bookId + 1 .. bookId + chapterCount) through ChapterApi.downloadChapter, one after
 * another on a background thread. A locked chapter comes back without text and stays missing. The
 * state of each book's download lives for the process, so a detail screen opened again shows it;
 * observers hear about it on the main thread.
 */
public final class BookDownloader {

    /** Told how a book's download goes: the button text and the number of chapters saved. */
    public interface Observer {
        void onProgress(int bookId, String text, int savedCount);

        void onFinished(int bookId, int savedCount, int chapterCount);
    }

    private static final Map<Integer, String> running = new HashMap<>();
    private static final Map<Integer, Observer> observers = new HashMap<>();

    private BookDownloader() {
    }

    public static synchronized void setObserver(int bookId, Observer observer) {
        if (observer == null) {
            observers.remove(bookId);
        } else {
            observers.put(bookId, observer);
        }
    }

    /** Removes the observer only while it is still the one registered for the book. */
    public static synchronized void removeObserver(int bookId, Observer observer) {
        if (observers.get(bookId) == observer) {
            observers.remove(bookId);
        }
    }

    public static synchronized boolean isRunning(int bookId) {
        return running.containsKey(bookId);
    }

    /**
     * The download button's text for a book: the running download's progress ("Waiting" or
     * "35%"), "Already download" when every chapter is cached, otherwise "" (not downloaded).
     */
    public static String getStatus(Context context, int bookId, int chapterCount) {
        synchronized (BookDownloader.class) {
            String text = running.get(bookId);
            if (text != null) {
                return text;
            }
        }
        if (chapterCount > 0 && countSaved(context, bookId, chapterCount) >= chapterCount) {
            return Util.Str.getSafeStr(R.string.already_download);
        }
        return "";
    }

    public static int countSaved(Context context, int bookId, int chapterCount) {
        int saved = 0;
        for (int i = 1; i <= chapterCount; i++) {
            if (BookCacheChecker.checkChapter(context, bookId, bookId + i)) {
                saved++;
            }
        }
        return saved;
    }

    /**
     * Starts downloading the book; does nothing while its download is already running or when it
     * has no chapters.
     */
    public static void start(Context context, int bookId, int chapterCount, String trace) {
        if (bookId <= 0 || chapterCount <= 0) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String waiting = Util.Str.getSafeStr(R.string.waiting);
        synchronized (BookDownloader.class) {
            if (running.containsKey(bookId)) {
                return;
            }
            running.put(bookId, waiting);
        }
        notifyProgress(bookId, waiting, 0);
        new Thread(() -> download(app, bookId, chapterCount, trace), "book-download-" + bookId).start();
    }

    private static void download(Context context, int bookId, int chapterCount, String trace) {
        int saved = 0;
        for (int i = 1; i <= chapterCount; i++) {
            int chapterId = bookId + i;
            boolean ok = BookCacheChecker.checkChapter(context, bookId, chapterId)
                    || ChapterApi.instance().downloadChapter(context, bookId, trace, chapterId, false, true);
            if (ok) {
                saved++;
            }
            String text = (i * 100 / chapterCount) + "%";
            synchronized (BookDownloader.class) {
                running.put(bookId, text);
            }
            notifyProgress(bookId, text, saved);
        }
        synchronized (BookDownloader.class) {
            running.remove(bookId);
        }
        final int savedCount = saved;
        YYHandler.getInstance().runOnUi(() -> {
            Observer observer;
            synchronized (BookDownloader.class) {
                observer = observers.get(bookId);
            }
            if (observer != null) {
                observer.onFinished(bookId, savedCount, chapterCount);
            }
        });
    }

    private static void notifyProgress(int bookId, String text, int saved) {
        YYHandler.getInstance().runOnUi(() -> {
            Observer observer;
            synchronized (BookDownloader.class) {
                observer = observers.get(bookId);
            }
            if (observer != null) {
                observer.onProgress(bookId, text, saved);
            }
        });
    }
}
