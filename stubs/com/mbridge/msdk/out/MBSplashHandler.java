// Stand-in for Mintegral (not served / not rebuilt): only lets the app's code run.
// A splash ad: preLoad()/preLoadByToken() load one placeholder ad and report it on the main
// Looper. show() adds a grey "Ad" text filling the container, reports shown, then dismissed; a
// click on the placeholder reports a click.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean loaded;

    public MBSplashHandler(String placementId, String unitId) {
    }

    public void setSplashLoadListener(MBSplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSplashShowListener(MBSplashShowListener showListener) {
        this.showListener = showListener;
    }

    public String getRequestId() {
        return "stub";
    }

    public void preLoad() {
        mainHandler.post(() -> {
            loaded = true;
            if (loadListener != null) {
                loadListener.onLoadSuccessed(ids, 0);
            }
        });
    }

    public void preLoadByToken(String bidToken) {
        preLoad();
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        loaded = false;
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(ids);
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainHandler.post(() -> {
            if (showListener != null) {
                showListener.onShowSuccessed(ids);
            }
            if (showListener != null) {
                showListener.onDismiss(ids, 0);
            }
        });
    }

    public void show(ViewGroup container, String bidToken) {
        show(container);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        loadListener = null;
        showListener = null;
    }
}
