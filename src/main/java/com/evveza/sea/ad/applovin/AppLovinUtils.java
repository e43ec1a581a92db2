/*
 * Turns a MaxAd into reporting values: revenue in cents, the network placement, and a normalised
 * network name. Each helper returns a fixed fallback for a null ad.
 */
package com.evveza.sea.ad.applovin;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.evveza.common.YYLog;

public class AppLovinUtils {


    // revenue per thousand impressions, in cents
    public static int getRevenueCents(MaxAd ad) {
        // Non-positive revenue gives 0. Otherwise the value is scaled by 1000 and by 100, then
        // rounded; for example, 0.0025 becomes 0.0025 × 1000 × 100 = 250.
        return ad != null && ad.getRevenue() > 0 ? (int) Math.round(ad.getRevenue() * 1000 * 100) : 0;
    }

    public static String getPlacementId(MaxAd ad){
        if (ad == null) return "";
        // For a non-null ad, the result is whatever getNetworkPlacement returns, with no
        // empty-string fallback.
        return ad.getNetworkPlacement();
    }

    public static String getNetworkSource(MaxAd ad){
        if (ad == null) return "MAX";
        String networkName = ad.getNetworkName();
        // Null or empty network names fall back to "MAX" before anything is logged.
        if (TextUtils.isEmpty(networkName)) return "MAX";
        YYLog.logE("Applovin_util","networkName = " + ad.getNetworkName()
                + "  getNetworkPlacement = " + ad.getNetworkPlacement()
                + "  getPlacement = " + ad.getPlacement());
        // The lowercased name is matched by substring in this order, so the first match wins. For
        // example, a name containing both "facebook" and "admob" maps to "facebook". The returned
        // labels keep their own casing, such as "Mintegral".
        if (networkName.toLowerCase().contains("facebook")){
            return "facebook";
        }else if (networkName.toLowerCase().contains("liftoff")){
            return "liftoff";
        }else if (networkName.toLowerCase().contains("mintegral")){
            return "Mintegral";
        }else if (networkName.toLowerCase().contains("pangle") || networkName.toLowerCase().contains("bytedance")){
            return "pangle";
        }else if (networkName.toLowerCase().contains("admob")){
            return "admob";
        }else {
            return "MAX";
        }
    }

}
