package com.evveza.sea.ad.module.event;

/**
 * A command between the listening screen and the reader, posted on the EventBus: the action
 * ("play", "pause", "openChapter", "gotoChapter", "superUnlock", "progress_slide",
 * "deleteBook", ...) and its numbers.
 */
public class SpeechControlEvent {
    private final String action;
    /** The action's main number, e.g. the chapter id. */
    private final int value;
    private final int value2;
    private final int value3;
    private final int position;
    protected int bookId;

    public SpeechControlEvent(String action, int value) {
        this(action, value, 0, 0, 0);
    }

    public SpeechControlEvent(String action, int value, int value2, int value3) {
        this(action, value, value2, value3, 0);
    }

    public SpeechControlEvent(String action, int value, int value2, int value3, int position) {
        this.action = action;
        this.value = value;
        this.value2 = value2;
        this.value3 = value3;
        this.position = position;
    }

    public String getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }

    public int getChapterId() {
        return value;
    }

    public int getValue2() {
        return value2;
    }

    /**
     * The third number, e.g. the chapter count of "superUnlock".
     */
    public int getValue3() {
        return value3;
    }

    public int getPosition() {
        return position;
    }

    public int getBookId() {
        return bookId;
    }
}
