package com.evveza.common.eventbus;

/**
 * Asks the personal page to fetch the user's info again.
 */
public class RefreshPersonalEvent {
}
