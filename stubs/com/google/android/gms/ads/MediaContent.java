// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// A native ad's media; the app only hands it from its own native ad to a MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
