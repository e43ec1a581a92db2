package com.evveza.adreader.service.event;

/**
 * Result of a coin exchange for ad-free reading time. result: 2 failed, 3 closed, other success.
 */
public class RelieveReadTimeEvent {

    private final int result;
    private final String message;

    public RelieveReadTimeEvent(int result, String message) {
        this.result = result;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
