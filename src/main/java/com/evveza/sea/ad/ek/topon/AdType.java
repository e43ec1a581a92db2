/*
 * Integer codes in two ranges: 0 to 3 under the ORIGIN_ prefix and 4 to 11 for the other names,
 * with no value repeated.
 */
package com.evveza.sea.ad.ek.topon;

public interface AdType {
    int ORIGIN_UNKNOWN = 0;
    int ORIGIN_CSJ = 1;
    int ORIGIN_YLH = 2;
    int ORIGIN_KS = 3;

    int NATIVE_ADAPTER = 4;
    int NATIVE_BANNER = 5;
    int EXPRESS_ADAPTER = 6;
    int EXPRESS_REWARD_ROW = 7;
    int SPLASH_NEXT = 8;
    int GDT_SPLASH_NEXT = 9;
    int KS_FEED_SCREEN = 10;
    int NATIVE_HALF_SCREEN = 11;
}
