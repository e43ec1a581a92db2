/*
 * Three int constants, PLATFORM_1 to PLATFORM_3, each equal to its own number.
 */
package com.evveza.sea.ad.constants;

public interface AdPlatformConstants {
    int PLATFORM_1 = 1;
    int PLATFORM_2 = 2;
    int PLATFORM_3 = 3;
}
