package com.evveza.common.eventbus;

/**
 * Posted when the user has signed in for the day (e.g. from the welfare web page).
 */
public class SignSuccessEvent {
}
