/*
 * Helpers that read an ATAdInfo from the TopOn SDK: they scale the eCPM, map network firm ids to
 * display names, read the placement id and answer a Facebook check. Every method taking an
 * ATAdInfo returns a fixed fallback for null instead of calling into it.
 */
package com.evveza.sea.ad.ek.topon;

import com.anythink.core.api.ATAdInfo;

public class TopOnUtil {

    /**
     * These values are compared with getNetworkFirmId(). getNetworkName and getNetworkNameById
     * each test every one of them, so a new constant must be added to both chains.
     */
    public static final int NETWORK_FACEBOOK = 1;
    public static final int NETWORK_ADMOB = 2;
    public static final int NETWORK_PANGLE = 50;

    public static final int NETWORK_MINTEGRAL = 6;

    public static final int NETWORK_APPLOVIN = 5;

    public static final int NETWORK_LIFTOFF = 13;

    public static final int NETWORK_MAX = 101364;

    /**
     * Multiplies the eCPM by 100 and casts to int, which drops the fraction: an eCPM of 1.239
     * gives 123.9 and then 123. A null info gives 0.
     */
    public static int getEcpmFen(String topOn, ATAdInfo bestAdInfo) {

        if (bestAdInfo == null) {
            return 0;
        } else {
            return (int) (bestAdInfo.getEcpm() * 100);
        }
    }

    /**
     * Unknown ids and null info both fall back to "topon". Case is not uniform: "Mintegral" and
     * "MAX" are capitalised and the rest are lower case, so string comparisons must match exactly.
     */
    public static String getNetworkName(ATAdInfo bestAdInfo) {
        String networkName = "topon";
        if (bestAdInfo == null) return networkName;

        if (bestAdInfo.getNetworkFirmId() == NETWORK_FACEBOOK) {
            networkName = "facebook";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_ADMOB) {
            networkName = "admob";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_PANGLE) {
            networkName = "pangle";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_MINTEGRAL) {
            networkName = "Mintegral";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_LIFTOFF) {
            networkName = "liftoff";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_APPLOVIN) {
            networkName = "applovin";
        } else if (bestAdInfo.getNetworkFirmId() == NETWORK_MAX) {
            networkName = "MAX";
        }
        return networkName;
    }

    /**
     * Same mapping and fallback as getNetworkName, keyed by a raw firm id. For example, 50 gives
     * "pangle" and 7 gives "topon".
     */
    public static String getNetworkNameById(int networkFirmId) {
        String networkName = "topon";
        if (networkFirmId == NETWORK_FACEBOOK) {
            networkName = "facebook";
        } else if (networkFirmId == NETWORK_ADMOB) {
            networkName = "admob";
        } else if (networkFirmId == NETWORK_PANGLE) {
            networkName = "pangle";
        } else if (networkFirmId == NETWORK_MINTEGRAL) {
            networkName = "Mintegral";
        } else if (networkFirmId == NETWORK_LIFTOFF) {
            networkName = "liftoff";
        } else if (networkFirmId == NETWORK_APPLOVIN) {
            networkName = "applovin";
        } else if (networkFirmId == NETWORK_MAX) {
            networkName = "MAX";
        }
        return networkName;
    }
    /**
     * 获取各端广告id
     */
    public static String getPlacementId(ATAdInfo bestAdInfo) {
        // A null info yields an empty string rather than null, so callers need no null check on
        // the result.
        if (bestAdInfo == null) {
            return "";
        } else {
            return bestAdInfo.getNetworkPlacementId();
        }
    }

    public static boolean isFacebookAd(ATAdInfo bestAdInfo) {
        // Null info counts as not Facebook; otherwise the firm id must equal NETWORK_FACEBOOK.
        if (bestAdInfo == null) {
            return false;
        }
        return bestAdInfo.getNetworkFirmId() == NETWORK_FACEBOOK;
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes. It is computed in int and widened to
     * long on return.
     */
    public static long getCacheExpireMillis() {
        return 30 * 60 * 1000;
    }

}
