// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// A won bid: its token loads the bid ad.
package com.mbridge.msdk.mbbid.out;

public class BidResponsed {
    private final String bidToken;

    public BidResponsed(String bidToken) {
        this.bidToken = bidToken;
    }

    public String getBidToken() {
        return bidToken;
    }
}
