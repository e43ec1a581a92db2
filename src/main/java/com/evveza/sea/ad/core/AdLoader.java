package com.evveza.sea.ad.core;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

/**
 * Loads one request of a given kind and reports through the listener of that kind. The pools
 * call the first group; the per-type loaders also name the kinds of the second group, which
 * go to the load of the same listener type.
 */
public interface AdLoader {

    void loadNativeAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadFeedAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadRewardAd(Context context, AdRequest2 adSlot, RewardAdInterface listener);

    boolean hasTemplateAd(AdRequest2 adSlot, TemplateAdRegistry listener);

    void loadDrawAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadTemplateAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener);

    void loadExpressAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    boolean isTemplateAdReady(AdRequest2 adSlot, TemplateAdRegistry listener);

    void loadInsertAd(Context context, AdRequest2 adSlot, InsertAdCallback listener);

    void loadSplashAd(Context context, AdRequest2 adSlot, SplashAdRegistry listener);

    void loadBannerAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadTemplateFeedAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener);

    void loadNativeExpressAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadCustomAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadRewardVideoAd(Context context, AdRequest2 adSlot, RewardAdInterface listener);

    void loadTemplateInterstitialAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener);

    void loadBidAd(Context context, AdRequest2 adSlot, NativeClickViewBinder listener);

    void loadFullScreenAd(Context context, AdRequest2 adSlot, FullScreenAdCallback listener);

    void loadActivityAd(Context context, AdRequest2 adSlot, ActivityAd listener);

    // region kinds named by the per-type loaders

    default void loadCouponAd(Context context, AdRequest2 adSlot, RewardAdInterface listener) {
        loadRewardVideoAd(context, adSlot, listener);
    }

    default void loadIconAd(Context context, AdRequest2 adSlot, RewardAdInterface listener) {
        loadRewardVideoAd(context, adSlot, listener);
    }

    default void loadOfflineAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener) {
        loadTemplateAd(context, adSlot, listener);
    }

    default void loadShakeAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener) {
        loadTemplateAd(context, adSlot, listener);
    }

    default void loadFullScreenAd(Context context, AdRequest2 adSlot, TemplateAdRegistry listener) {
        loadTemplateInterstitialAd(context, adSlot, listener);
    }

    default void loadVideoAd(Context context, AdRequest2 adSlot, InsertAdCallback listener) {
        loadInsertAd(context, adSlot, listener);
    }

    default void loadContentAd(Context context, AdRequest2 adSlot, SplashAdRegistry listener) {
        loadSplashAd(context, adSlot, listener);
    }

    default void loadSplashAd(Context context, AdRequest2 adSlot, FullScreenAdCallback listener) {
        loadFullScreenAd(context, adSlot, listener);
    }

    default void loadRewardVideoAd(Context context, AdRequest2 adSlot, ActivityAd listener) {
        loadActivityAd(context, adSlot, listener);
    }

    default void loadBannerAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 1);
    }

    default void loadDrawAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 2);
    }

    default void loadExpressAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 3);
    }

    default void loadFeedAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 0);
    }

    default void loadInterstitialAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        if (listener instanceof InsertAdCallback) {
            loadInsertAd(context, adSlot, (InsertAdCallback) listener);
        } else {
            loadNativeKind(context, adSlot, listener, 0);
        }
    }

    default void loadNativeAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 0);
    }

    default void loadPreloadAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 0);
    }

    default void loadSelfRenderAd(Context context, AdRequest2 adSlot, AdLoadListener listener) {
        loadNativeKind(context, adSlot, listener, 0);
    }

    /**
     * A native load for a plain load listener: a click-view binder gets the kind's load, any
     * other listener is told the kind is not supported for it (20007).
     */
    default void loadNativeKind(Context context, AdRequest2 adSlot, AdLoadListener listener, int kind) {
        if (listener instanceof NativeClickViewBinder) {
            NativeClickViewBinder binder = (NativeClickViewBinder) listener;
            if (kind == 1) {
                loadBannerAd(context, adSlot, binder);
            } else if (kind == 2) {
                loadDrawAd(context, adSlot, binder);
            } else if (kind == 3) {
                loadExpressAd(context, adSlot, binder);
            } else {
                loadNativeAd(context, adSlot, binder);
            }
        } else if (listener != null) {
            listener.onAdNoFill(20007, "unsupported listener for this ad kind", adSlot);
            listener.onAdFailed(20007, "unsupported listener for this ad kind", adSlot);
        }
    }

    // endregion
}
