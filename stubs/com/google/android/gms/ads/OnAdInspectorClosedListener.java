// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
