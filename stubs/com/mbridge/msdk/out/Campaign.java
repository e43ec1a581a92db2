// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// The placeholder native ad's assets: fixed texts, no images.
package com.mbridge.msdk.out;

import android.graphics.drawable.Drawable;

public class Campaign {
    public String getAppName() {
        return "Ad";
    }

    public String getAppDesc() {
        return "Placeholder ad";
    }

    public String getAdCall() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public Drawable getIconDrawable() {
        return null;
    }
}
