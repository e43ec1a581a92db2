package com.evveza.adreader.service.event;

/**
 * Posted when a book has been added to the shelf.
 */
public class AddBookshelfEvent {

    private final int bookId;

    public AddBookshelfEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
