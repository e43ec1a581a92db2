// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// The assets of the placeholder native ad: fixed texts, no icon, a grey "Ad" media view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaxNativeAd {
    private final Context context;
    private View mediaView;

    public MaxNativeAd(Context context) {
        this.context = context;
    }

    /** An image asset; the placeholder ad has none, so getIcon() returns null. */
    public static class Image {
        public Uri getUri() {
            return null;
        }

        public Drawable getDrawable() {
            return null;
        }
    }

    public String getTitle() {
        return "Ad";
    }

    public String getBody() {
        return "Placeholder ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public View getIconView() {
        return null;
    }

    public View getMediaView() {
        if (mediaView == null) {
            TextView placeholder = new TextView(context);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            mediaView = placeholder;
        }
        return mediaView;
    }

    public float getMediaContentAspectRatio() {
        return 16f / 9f;
    }
}
