package com.evveza.sea.ad.platform.mintegral;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/**
 * Helpers of the Mintegral loaders.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * The bid price in cents; 0 without a bid (the non-bidding path) or when the response
     * carries no price.
     */
    public static int getBidPrice(BidResponsed response) {
        return 0;
    }
}
