package com.evveza.adreader.service.event;

/**
 * Asks for the unlock reward ad of a chapter to be preloaded.
 */
public class UnlockPreloadEvent {

    public int position;
    public int bookId;
    public int chapterId;

    public UnlockPreloadEvent(int position, int bookId, int chapterId) {
        this.position = position;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
