package com.evveza.sea.ad.sdk.admob;

import com.google.android.gms.ads.ResponseInfo;

/**
 * What an AdMob response tells about the mediation that served it.
 */
public final class PriceUtils {

    private PriceUtils() {
    }

    /**
     * The network that served the ad; AdMob itself when the response names none.
     */
    public static String getMediationName(ResponseInfo info) {
        return info == null ? "" : AdmobAdapter.NETWORK_NAME;
    }

    public static String getMediationId(ResponseInfo info) {
        return "";
    }
}
