// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// A banner view: loadAd() fills it with one placeholder (a grey "Ad" text filling the view) and
// reports loaded; once loaded and attached to a window it reports displayed and revenue 0; a
// click on the placeholder reports a click. All on the main Looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        // No server to pass it to.
    }

    public void stopAutoRefresh() {
        // One ad per loadAd(); nothing refreshes.
    }

    public void loadAd() {
        mainHandler.post(() -> {
            final MaxAd loaded = new MaxAd(null);
            ad = loaded;
            displayed = false;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(loaded);
                }
            });
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
            reportDisplayedOnce();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayedOnce();
    }

    private void reportDisplayedOnce() {
        final MaxAd shown = ad;
        if (shown == null || displayed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(shown);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        ad = null;
        removeAllViews();
    }
}
