/*
 * Holds one int constant, FLAG_ENABLED, with the value 1.
 */
package com.evveza.sea.ad.constants;

public interface AdFlagConstants {

    int FLAG_ENABLED = 1;
}
