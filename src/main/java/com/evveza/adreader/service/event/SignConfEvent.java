package com.evveza.adreader.service.event;

/**
 * Posted (sticky) once the sign-in popup config has been loaded.
 */
public class SignConfEvent {
}
