package com.evveza.adreader.service.event;

/**
 * Asks the open web pages to reload.
 */
public class ReloadWebViewEvent {

    private final String action;

    public ReloadWebViewEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
