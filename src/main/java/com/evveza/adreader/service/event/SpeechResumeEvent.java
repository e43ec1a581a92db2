package com.evveza.adreader.service.event;

/**
 * Asks the listen service to resume.
 */
public class SpeechResumeEvent {
}
