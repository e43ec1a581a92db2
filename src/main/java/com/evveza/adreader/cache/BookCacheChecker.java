package com.evveza.adreader.cache;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded chapters are kept and whether a chapter is there: one file per chapter,
 * files/book_cache/&lt;bookId&gt;/&lt;chapterId&gt;.txt.
 */
public final class BookCacheChecker {
    private static final String DIR = "book_cache";

    private BookCacheChecker() {
    }

    /** The file of a book's chapter (whether or not it exists yet). */
    public static File getChapterFile(Context context, int bookId, int chapterId) {
        return new File(getBookDir(context, bookId), chapterId + ".txt");
    }

    /** The directory of a book's chapters. */
    public static File getBookDir(Context context, int bookId) {
        return new File(new File(context.getApplicationContext() != null
                ? context.getApplicationContext().getFilesDir() : context.getFilesDir(), DIR), String.valueOf(bookId));
    }

    /** True when the chapter has been downloaded. */
    public static boolean checkChapter(Context context, int bookId, int chapterId) {
        if (context == null || bookId <= 0) {
            return false;
        }
        File file = getChapterFile(context, bookId, chapterId);
        return file.isFile() && file.length() > 0;
    }

    /** True when opening the book at this chapter has to fetch it from the server. */
    public static boolean needsNetwork(Context context, int bookId, int chapterId) {
        return !checkChapter(context, bookId, chapterId);
    }
}
