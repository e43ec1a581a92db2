// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// load() loads one placeholder campaign and reports it on the main Looper. registerView()
// reports the impression and makes the view and the click views report a click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    NativeListener.NativeAdListener adListener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
            }
        });
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        View.OnClickListener click = v -> {
            if (adListener != null) {
                adListener.onAdClick(campaign);
            }
        };
        if (view != null) {
            view.setOnClickListener(click);
        }
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView != null) {
                    clickView.setOnClickListener(click);
                }
            }
        }
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onLoggingImpression(0);
            }
        });
    }

    public void release() {
        adListener = null;
    }
}
