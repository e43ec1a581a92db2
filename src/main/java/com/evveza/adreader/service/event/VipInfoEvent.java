package com.evveza.adreader.service.event;

/**
 * Posted when the VIP info should be queried again.
 */
public class VipInfoEvent {
}
