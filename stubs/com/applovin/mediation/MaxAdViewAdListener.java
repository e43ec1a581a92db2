// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
