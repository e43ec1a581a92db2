package com.evveza.adreader.model;

/**
 * The number of words read in one book.
 */
public class BookReadWords {
    private int bookId;
    private String bookName;
    private long words;

    public BookReadWords() {
    }

    public BookReadWords(int bookId, String bookName, long words) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.words = words;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public long getWords() {
        return words;
    }
}
