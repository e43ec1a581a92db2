package com.evveza.adreader.service.event;

/**
 * Sent by the listen service, e.g. with action "requestPermission" when listening needs unlocking;
 * time is the listening time used so far, in milliseconds.
 */
public class SpeechRequestPermissionEvent {

    private final String action;
    private final long time;

    public SpeechRequestPermissionEvent(String action) {
        this(action, 0L);
    }

    public SpeechRequestPermissionEvent(String action, long time) {
        this.action = action;
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }
}
