// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// Called once when an ad is displayed, with revenue 0.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
