/*
 * Maps each native ad format to an AppLovin MAX view class. Each load method constructs the
 * matching view from the context, the container or ad object, and the listener, and keeps no
 * reference to it, so any work the view does is started from its constructor. The factory holds no
 * state. Every preload, destroy, pause and release method is empty.
 */
package com.evveza.sea.ad.applovin;

import android.content.Context;

import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.nativead.model.NativeAdData;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.splash.view.SplashReadyListener;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.platform.applovin.views.display.MaxBannerView;
import com.evveza.sea.ad.platform.applovin.views.display.MaxDrawView;
import com.evveza.sea.ad.platform.applovin.views.display.MaxFullScreenView;
import com.evveza.sea.ad.platform.applovin.views.display.MaxInterstitialView;
import com.evveza.sea.ad.platform.applovin.views.feed.MaxFeedView;
import com.evveza.sea.ad.platform.applovin.views.feed.MaxSplashFeedView;
import com.evveza.sea.ad.platform.applovin.views.feed.MaxVideoView;
import com.evveza.sea.ad.platform.applovin.views.splash.MaxSplashAdView;

public class AppLovinNativeLoader extends AdAdapterFactory{

    @Override
    public void loadNativeFeedAd(Context context, NativeAdView2 ct, AdListener listener) {
        // The view is built only for what its constructor does, and the new object is dropped at
        // once. The other load methods follow the same pattern.
        new MaxFeedView(context, ct, listener);
    }

    @Override
    public void preloadNativeFeedAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    @Override
    public void loadNativeVideoAd(Context context, TemplateAd ct, NativeAdListener listener) {
        // Video ads are the only load here that takes a TemplateAd and reports through a
        // NativeAdListener.
        new MaxVideoView(context, ct, listener);
    }

    @Override
    protected void preloadNativeVideoAd(Context context, TemplateAd ct, NativeAdListener listener) {

    }


    @Override
    public void loadNativeSplashAd(Context context, NativeAdView2 ct, AdListener listener) {
        new MaxSplashFeedView(context, ct, listener);
    }

    @Override
    public void preloadNativeSplashAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    @Override
    public void loadNativeBannerAd(Context context, NativeAdView2 ct, AdListener listener) {
        new MaxBannerView(context, ct, listener);
    }

    @Override
    public void preloadNativeBannerAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    @Override
    public void loadNativeDrawAd(Context context, NativeAdView2 ct, AdListener listener) {
        new MaxDrawView(context, ct, listener);
    }

    @Override
    public void preloadNativeDrawAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    @Override
    public void loadNativeFullScreenAd(Context context, NativeAdView2 ct, AdListener listener) {
        new MaxFullScreenView(context, ct, listener);
    }

    /**
     * Unlike the other preloads, this one takes NativeAdData rather than a NativeAdView2, matching
     * the destroy and release signatures.
     */
    @Override
    public void preloadNativeFullScreenAd(Context context, NativeAdData ct, AdListener listener) {

    }


    @Override
    public void loadNativeInterstitialAd(Context context, NativeAdView2 ct, AdListener listener) {
        new MaxInterstitialView(context, ct, listener);
    }

    @Override
    public void preloadNativeInterstitialAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    @Override
    public void loadNativeRewardAd(Context context, SplashAd ct, SplashReadyListener listener) {
        // Reward ads are rendered by MaxSplashAdView from a SplashAd and report readiness through
        // a SplashReadyListener rather than an AdListener.
        new MaxSplashAdView(context, ct, listener);
    }

    @Override
    public void preloadNativeRewardAd(Context context, NativeAdView2 ct, AdListener listener) {

    }


    /**
     * Destroy, pause and release do nothing, so this factory frees no resources when they are
     * called.
     */
    @Override
    public void destroyNativeAd(Context context, NativeAdData ct, AdListener listener) {

    }

    @Override
    public void pauseNativeAd(Context context, NativeAdView2 ct, AdListener listener) {

    }

    @Override
    public void releaseNativeAd(Context context, NativeAdData ct, AdListener listener) {

    }
}
