package com.evveza.adreader.service.event;

/**
 * A message between the web pages and the native screens.
 */
public class JSMessageEvent {

    public enum JSEvent {
        UPDATE_NIGHT_MODE
    }

    private final JSEvent event;

    public JSMessageEvent(JSEvent event) {
        this.event = event;
    }

    public JSEvent getEvent() {
        return event;
    }
}
