package com.evveza.adreader.ui.main.home;

import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;

/**
 * Books the reader opens without its cover and book-detail pages: books imported from local files,
 * which have no cover or details on the server.
 */
public final class CoverSkipList {
    private CoverSkipList() {
    }

    public static boolean contains(int bookId) {
        return LocalBookHelper.isLocalBook(bookId);
    }
}
