// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A shown or loaded ad's info: the network (its firm id) and its placement as the placement's
// network config names them; plain values where none does.
package com.anythink.core.api;

public class ATAdInfo {
    private final int networkFirmId;
    private final String networkPlacementId;

    public ATAdInfo() {
        this(0, "stub");
    }

    public ATAdInfo(int networkFirmId, String networkPlacementId) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public double getEcpm() {
        return 0;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
