package com.evveza.adreader.ui.main.bookshelf;

/**
 * Small checks shared by the shelf's cells.
 */
public final class BookShelfUtils {
    private BookShelfUtils() {
    }

    /**
     * Books the shelf does not report to the book trackers: slots without a book (id 0 or less) and
     * books imported from local files, which the server does not know.
     */
    public static boolean isExcludedBook(int bookId) {
        return bookId <= 0 || LocalBookHelper.isLocalBook(bookId);
    }
}
