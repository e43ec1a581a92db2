// Stand-in for AppLovin MAX (not served / not rebuilt): only lets the app's code run.
// Holds the binder's main view; MaxNativeAdLoader.render() fills its bound views.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        View mainView = binder.mainView;
        if (mainView != null) {
            detach(mainView);
            addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    void bind(MaxNativeAd nativeAd, OnClickListener clickListener) {
        setText(binder.titleTextViewId, nativeAd.getTitle());
        setText(binder.bodyTextViewId, nativeAd.getBody());
        setText(binder.callToActionButtonId, nativeAd.getCallToAction());
        View mediaContainer = find(binder.mediaContentViewGroupId);
        if (mediaContainer instanceof ViewGroup) {
            View mediaView = nativeAd.getMediaView();
            detach(mediaView);
            ((ViewGroup) mediaContainer).removeAllViews();
            ((ViewGroup) mediaContainer).addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Only the ad's own views take the click; a tap elsewhere on the view is not the ad's.
        for (int id : new int[]{binder.titleTextViewId, binder.bodyTextViewId, binder.iconImageViewId,
                binder.mediaContentViewGroupId, binder.callToActionButtonId}) {
            View view = find(id);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    private View find(int id) {
        return id == 0 ? null : findViewById(id);
    }

    private void setText(int id, String text) {
        View view = find(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
