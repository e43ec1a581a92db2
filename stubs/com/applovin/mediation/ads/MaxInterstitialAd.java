// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// An interstitial: see MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }
}
