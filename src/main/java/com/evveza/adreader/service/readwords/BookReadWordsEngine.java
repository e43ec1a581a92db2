package com.evveza.adreader.service.readwords;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveza.adreader.model.BookReadWords;
import com.evveza.common.util.Util;

/**
 * Keeps the number of words read in each book (the reader's running count, saved when it stores
 * its progress), in the SharedPreferences file "book_read_words" keyed by book id.
 */
public class BookReadWordsEngine {
    private static final String PREFS = "book_read_words";

    private final SharedPreferences prefs;

    public BookReadWordsEngine(Context context) {
        Context ctx = context != null ? context : Util.getApp();
        prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the words read in a book, replacing what was kept for it. */
    public void save(BookReadWords words) {
        if (words == null || words.getBookId() <= 0) {
            return;
        }
        prefs.edit().putLong(String.valueOf(words.getBookId()), words.getWords()).apply();
    }

    /** The words kept for a book, 0 when none. */
    public long getWords(int bookId) {
        return prefs.getLong(String.valueOf(bookId), 0L);
    }
}
