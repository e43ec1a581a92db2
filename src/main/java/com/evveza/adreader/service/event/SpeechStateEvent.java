package com.evveza.adreader.service.event;

/**
 * A state change of the listen service, e.g. "close_speech" or "onSpeakBegin".
 */
public class SpeechStateEvent {

    private final String state;

    public SpeechStateEvent(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
