// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
