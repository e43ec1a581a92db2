package com.evveza.adreader.service.event;

/**
 * Posted after a login has been reported.
 */
public class BiLoginEvent {
}
