// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A shown or loaded ad's info, with fixed plain values.
package com.anythink.core.api;

public class ATAdInfo {
    public double getEcpm() {
        return 0;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return "stub";
    }
}
