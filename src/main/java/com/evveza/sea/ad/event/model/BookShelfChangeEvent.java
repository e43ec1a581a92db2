package com.evveza.sea.ad.event.model;

import com.evveza.sea.ad.module.event.SpeechControlEvent;

/**
 * A change of the shelf ("deleteBook") for a book; the pages listening to speech commands get it
 * too, so a deleted book leaves the listening float.
 */
public class BookShelfChangeEvent extends SpeechControlEvent {

    public BookShelfChangeEvent(String action, int value, int bookId) {
        super(action, value);
        this.bookId = bookId;
    }
}
