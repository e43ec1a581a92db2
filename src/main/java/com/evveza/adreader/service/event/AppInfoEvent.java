package com.evveza.adreader.service.event;

/**
 * Posted (sticky) once the app's basic info has been loaded and stored.
 */
public class AppInfoEvent {
}
