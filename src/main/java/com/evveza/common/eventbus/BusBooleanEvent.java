package com.evveza.common.eventbus;

/**
 * Bus message: an event code and whether it succeeded.
 */
public class BusBooleanEvent {
    public int code;
    public boolean success;

    public BusBooleanEvent(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
