// Stand-in for Google Mobile Ads (not served / not rebuilt): only lets the app's code run.
// The Ad Inspector has nothing to show here: it reports closed, without an error, at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private MobileAds() {
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(null));
        }
    }
}
