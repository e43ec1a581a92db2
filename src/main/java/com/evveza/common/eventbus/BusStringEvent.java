package com.evveza.common.eventbus;

/**
 * Bus message: an event code and a text payload (may be null).
 */
public class BusStringEvent {
    public int code;
    public String event;

    public BusStringEvent(int code, String event) {
        this.code = code;
        this.event = event;
    }
}
