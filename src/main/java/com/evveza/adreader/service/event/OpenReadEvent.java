package com.evveza.adreader.service.event;

/**
 * Asks the main screen to open the reader for a book.
 */
public class OpenReadEvent {

    private final int bookId;
    private final String from;
    private final String freeState;

    public OpenReadEvent(int bookId, String from, String freeState) {
        this.bookId = bookId;
        this.from = from;
        this.freeState = freeState;
    }

    public int getBookId() {
        return bookId;
    }

    public String getFrom() {
        return from;
    }

    public String getFreeState() {
        return freeState;
    }
}
