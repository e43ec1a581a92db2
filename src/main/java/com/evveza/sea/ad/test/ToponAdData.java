/*
 * One selectable network in the debug list; the activity toggles selected, and networkId is the
 * value stored as the test network.
 */
package com.evveza.sea.ad.test;

import androidx.annotation.DrawableRes;

public class ToponAdData {
    public String networkName;
    public int networkId;
    public @DrawableRes int iconRes;
    public boolean selected;

    public ToponAdData(int networkId, String networkName, @DrawableRes int iconRes) {
        this.networkId = networkId;
        this.networkName = networkName;
        this.iconRes = iconRes;
    }
}
