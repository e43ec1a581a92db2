package com.evveza.adreader.service.event;

/**
 * Posted when teen mode asks a screen to close; the screen compares the hash with its own.
 */
public class AdolescentEvent {

    public int activityHash;

    public AdolescentEvent(int activityHash) {
        this.activityHash = activityHash;
    }
}
