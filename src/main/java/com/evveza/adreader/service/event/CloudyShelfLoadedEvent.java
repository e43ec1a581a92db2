package com.evveza.adreader.service.event;

/**
 * Posted after the cloud shelf books have been added to the local shelf.
 */
public class CloudyShelfLoadedEvent {

    private final boolean loaded;

    public CloudyShelfLoadedEvent(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
