package com.evveza.common.eventbus;

/**
 * Posted once the app info has been reloaded for a newly logged-in account.
 */
public class AccountSwitchEvent {
}
