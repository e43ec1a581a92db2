// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// An app-open ad: see MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
    }
}
