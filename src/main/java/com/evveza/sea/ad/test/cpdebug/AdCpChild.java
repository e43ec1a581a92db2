/*
 * Mutable model for one placement row: its id and checked flag.
 */
package com.evveza.sea.ad.test.cpdebug;

public class AdCpChild {

    public String placeId;
    public boolean selected;
}
