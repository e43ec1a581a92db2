package com.evveza.adreader.service.event;

/**
 * Shows or hides the floating listen view for a book.
 */
public class SpeechFloatingViewEvent {

    private final int bookId;
    private final boolean show;
    private final boolean needPlay;

    public SpeechFloatingViewEvent(int bookId, boolean show, boolean needPlay) {
        this.bookId = bookId;
        this.show = show;
        this.needPlay = needPlay;
    }

    public int getBookId() {
        return bookId;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isNeedPlay() {
        return needPlay;
    }
}
