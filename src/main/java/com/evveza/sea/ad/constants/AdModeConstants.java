/*
 * Eight int constants, MODE_1 to MODE_8, each equal to its own number.
 */
package com.evveza.sea.ad.constants;

public interface AdModeConstants {

    int MODE_1 = 1;

    int MODE_2 = 2;

    int MODE_3 = 3;

    int MODE_4 = 4;

    int MODE_5 = 5;

    int MODE_6 = 6;

    int MODE_7 = 7;

    int MODE_8 = 8;
}
