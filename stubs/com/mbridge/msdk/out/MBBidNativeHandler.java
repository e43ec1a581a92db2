// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// The bidding variant of MBNativeHandler: bidLoad() loads with a won bid's token.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public void bidLoad(String bidToken) {
        load();
    }

    public void bidRelease() {
        release();
    }
}
