package com.evveza.adreader.service.event;

/**
 * Asks the main screen to show the login dialog of the benefit page.
 */
public class BenefitLoginEvent {
}
