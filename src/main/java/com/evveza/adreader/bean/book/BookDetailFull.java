package com.evveza.adreader.bean.book;

import com.evveza.adreader.ui.bookdetail.model.BookRank;

/**
 * Reply of the book detail request: the book, its rank and its score.
 */
public class BookDetailFull {

    private Book book;
    public BookRank bookRank;
    public float score;

    public Book getBook() {
        return book;
    }
}
