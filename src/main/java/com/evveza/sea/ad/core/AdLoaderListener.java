package com.evveza.sea.ad.core;

import android.content.Context;

import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

/**
 * An ad network's loads, by placement kind. As an {@link AdLoader} it serves the pools' loads:
 * each pool load goes to the network load of the same listener type.
 */
public interface AdLoaderListener extends AdLoader {

    void loadRewardVideoAd(Context context, AdRequest2 req, RewardAdInterface listener);

    void loadRewardUnlockAd(Context context, AdRequest2 req, RewardAdInterface listener);

    void loadChapterEndAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadScreenAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadBookShelfAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadIconAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadDrawAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadNativeSplashAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadFeedAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadBannerAd(Context context, AdRequest2 req, NativeClickViewBinder listener);

    void loadInterstitialAd(Context context, AdRequest2 req, InsertAdCallback listener);

    void loadFullScreenAd(Context context, AdRequest2 req, FullScreenAdCallback listener);

    void loadTemplateBannerAd(Context context, AdRequest2 req, TemplateAdRegistry listener);

    void loadTemplateScreenAd(Context context, AdRequest2 req, TemplateAdRegistry listener);

    void loadTemplateFeedAd(Context context, AdRequest2 req, TemplateAdRegistry listener);

    void loadSplashAd(Context context, AdRequest2 req, SplashAdRegistry listener);

    void loadActivityAd(Context context, AdRequest2 req, ActivityAd listener);

    boolean interceptTemplateBannerAd(AdRequest2 req, TemplateAdRegistry listener);

    boolean interceptTemplateFeedAd(AdRequest2 req, TemplateAdRegistry listener);

    // region pool loads served by the network loads

    @Override
    default void loadNativeAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadFeedAd(context, req, listener);
    }

    @Override
    default void loadRewardAd(Context context, AdRequest2 req, RewardAdInterface listener) {
        loadRewardUnlockAd(context, req, listener);
    }

    @Override
    default boolean hasTemplateAd(AdRequest2 req, TemplateAdRegistry listener) {
        return interceptTemplateBannerAd(req, listener);
    }

    @Override
    default void loadTemplateAd(Context context, AdRequest2 req, TemplateAdRegistry listener) {
        loadTemplateBannerAd(context, req, listener);
    }

    @Override
    default void loadExpressAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadScreenAd(context, req, listener);
    }

    @Override
    default boolean isTemplateAdReady(AdRequest2 req, TemplateAdRegistry listener) {
        return interceptTemplateFeedAd(req, listener);
    }

    @Override
    default void loadInsertAd(Context context, AdRequest2 req, InsertAdCallback listener) {
        loadInterstitialAd(context, req, listener);
    }

    @Override
    default void loadNativeExpressAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadScreenAd(context, req, listener);
    }

    @Override
    default void loadCustomAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadFeedAd(context, req, listener);
    }

    @Override
    default void loadTemplateInterstitialAd(Context context, AdRequest2 req, TemplateAdRegistry listener) {
        loadTemplateScreenAd(context, req, listener);
    }

    @Override
    default void loadBidAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadFeedAd(context, req, listener);
    }

    // endregion
}
