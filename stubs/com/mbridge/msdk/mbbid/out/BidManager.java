// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// bid() always wins, reporting a bid with a fixed token on the main Looper.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

public class BidManager {
    private BidListennning bidListener;

    public BidManager(String placementId, String unitId) {
    }

    public void setBidListener(BidListennning bidListener) {
        this.bidListener = bidListener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bidListener != null) {
                bidListener.onSuccessed(new BidResponsed("stub"));
            }
        });
    }
}
