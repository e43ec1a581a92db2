/*
 * Keys that AdSdkManager matches case-sensitively; NEW_API_KEY stands for every platform AppConfig
 * reports as new API.
 */
package com.evveza.sea.ad.sdk;

public interface AdNetworkNames {
    /**
     * 广告商名称
     */

    String ADMOB = "admob";
    String TOPON = "topon";
    String PANGLE = "pangle";
    String FACEBOOK = "facebook";
    String MINTEGRAL = "Mintegral";
    String LIFTOFF = "liftoff";
    String APPLOVIN = "applovin";
    String MAX = "MAX";

    String NEW_API_KEY = "NEW_API_KEY";
}
