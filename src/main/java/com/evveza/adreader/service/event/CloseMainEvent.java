package com.evveza.adreader.service.event;

/**
 * Asks the main screen to finish.
 */
public class CloseMainEvent {
}
