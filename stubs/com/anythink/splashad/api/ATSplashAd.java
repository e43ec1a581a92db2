// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A splash ad: loadAd() loads one placeholder ad and reports it loaded (not timed out) on the
// main Looper. show() fills the container with a grey "Ad" text, reports shown, then dismissed;
// a click on the placeholder reports a click.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;

public class ATSplashAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ATSplashAdListener listener;
    private ATAdInfo loadedAdInfo;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.listener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    /** The app only clears it; the placeholder ad downloads nothing. */
    public void setAdDownloadListener(Object downloadListener) {
    }

    /** The app only clears it; no ad sources are reported here. */
    public void setAdSourceStatusListener(Object adSourceStatusListener) {
    }

    public void loadAd() {
        mainHandler.post(() -> {
            loadedAdInfo = new ATAdInfo();
            if (listener != null) {
                listener.onAdLoaded(false);
            }
        });
    }

    public boolean isAdReady() {
        return loadedAdInfo != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loadedAdInfo);
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo shown = loadedAdInfo;
        if (shown == null || container == null) {
            return;
        }
        loadedAdInfo = null;
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(shown);
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdShow(shown);
            }
            if (listener != null) {
                listener.onAdDismiss(shown, new ATSplashAdExtraInfo());
            }
        });
    }
}
