/*
 * Connects the AppLovin SDK to the framework's AdSdkAdapter contract. It initialises the SDK with
 * MAX as the mediation provider, then routes each load call to a newly created AppLovin loader,
 * handing over the context, the AdRequest2 and the listener. Most load methods first call
 * isInvalidSlot and return early when it reports true. loadNative instead checks for an Activity
 * context, and loadDrawVideo always reports an error. Every preload method here does nothing, and
 * native views are produced by the AppLovinNativeLoader factory.
 */
package com.evveza.sea.ad.applovin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.applovin.banner.MaxBannerLoader;
import com.evveza.sea.ad.applovin.interstitial.InterstitialAdLoader;
import com.evveza.sea.ad.applovin.nativead.MaxNativeFeedLoader;
import com.evveza.sea.ad.applovin.reward.RewardedAdLoader;
import com.evveza.sea.ad.applovin.splash.AppLovinSplashLoader;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

public class AppLovinAdapter extends AdSdkAdapter {

    public static final String NETWORK_NAME = "Applovin";

    @Override
    public void initSdk(Application application, Context context, String appId, boolean initForC){
        YYLog.logE(NETWORK_NAME, "Applovin init start,appKey = " + appId);
        // The settings mute ads and turn off verbose SDK logging, and they take effect because
        // they are passed into the instance created below.
        AppLovinSdkSettings settings = new AppLovinSdkSettings(application);
        settings.setMuted(true);
        settings.setVerboseLogging(false);
        // The instance is set up with the app key, these settings and MAX as the mediation
        // provider before initializeSdk starts initialisation.
        AppLovinSdk.getInstance(appId, settings, application).setMediationProvider(AppLovinMediationProvider.MAX);
        // Initialisation completes asynchronously and the callback only logs, so load calls made
        // before it fires are not held back here.
        AppLovinSdk.initializeSdk(application, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                YYLog.logE(NETWORK_NAME, "Applovin init succeed ------");
            }
        });
    }



    @Override
    public void loadBanner(Context context, AdRequest2 slotSrc, RewardAdInterface listener) {
        // A true result from isInvalidSlot ends the call without creating a loader. The same guard
        // is used by the other load methods that have it.
        if (isInvalidSlot(context, slotSrc, listener)) {
            return;
        }
        // A new RewardedAdLoader is created per banner request, and no loader is kept between
        // calls.
        RewardedAdLoader adLoader = new RewardedAdLoader();
        adLoader.loadAd(context, slotSrc, listener);
    }

    @Override
    public void loadInterstitial(Context context, AdRequest2 slotSrc, InsertAdCallback listener) {
        if (isInvalidSlot(context, slotSrc, listener)) {
            return;
        }
        InterstitialAdLoader handler = new InterstitialAdLoader();
        handler.loadAd(context, slotSrc, listener);
    }


    @Override
    public void loadNative(Context context, AdRequest2 slotSrc, SplashAdRegistry listener) {
        // This load uses no isInvalidSlot check. It requires an Activity context, and any other
        // context, including an Application, goes to reportError instead.
        if (context instanceof Activity){
            AppLovinSplashLoader adLoader = new AppLovinSplashLoader();
            adLoader.loadAd(context, slotSrc, getActivity(), listener);
        }else{
            reportError(slotSrc,listener);
        }

    }

    @Override
    public void loadRewardVideo(Context context, AdRequest2 slotSrc, TemplateAdRegistry listener) {
        if (isInvalidSlot(context, slotSrc, listener)) {
            return;
        }
        // Reward video requests are served by a MaxBannerLoader, which also receives
        // getActivity().
        MaxBannerLoader adLoader = new MaxBannerLoader();
        adLoader.load(context, slotSrc, getActivity(), listener);
    }

    @Override
    public void loadDrawVideo(Context context, AdRequest2 slotSrc, TemplateAdRegistry listener) {
        // Draw video is not loaded through AppLovin; every request goes straight to reportError.
        reportError(slotSrc,listener);
    }

    @Override
    public void loadSplash(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {
        if (isInvalidSlot(context, slotSrc, listener)) {
            return;
        }
        // Splash requests are served by a MaxNativeFeedLoader, which also receives getActivity().
        MaxNativeFeedLoader adLoader = new MaxNativeFeedLoader();
        adLoader.load(context,slotSrc,getActivity(), listener);
    }

    /***************** preload *****************/

    @Override
    public void preloadNative(Context context, AdRequest2 slotSrc, TemplateAdRegistry listener) {

    }

    @Override
    public void preloadRewardVideo(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }

    @Override
    public void preloadInterstitial(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }

    @Override
    public AdAdapterFactory createNativeLoader() {
        // A new factory is returned on each call, and it maps each native format to its Max view
        // class.
        return new AppLovinNativeLoader();
    }

    @Override
    public void preloadBanner(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }

    @Override
    public void preloadFeed(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }

    @Override
    public void preloadSplash(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }


    @Override
    public void preloadDrawFeed(Context context, AdRequest2 slotSrc, RewardAdInterface listener) {

    }

    @Override
    public void preloadDrawVideo(Context context, AdRequest2 slotSrc, NativeClickViewBinder listener) {

    }

    @Override
    public void preloadFullScreen(Context context, AdRequest2 slotSrc, FullScreenAdCallback listener){

    }

}
