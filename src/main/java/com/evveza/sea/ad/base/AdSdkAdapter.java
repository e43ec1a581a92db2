/*
 * Routes each kind of ad load the framework asks for to one ad network. Each AdLoaderListener
 * entry forwards along a chain of network-named request and load methods, and many chains merge,
 * so one override can serve several kinds. Shared state is the lazily built view factory, returned
 * by getProvider, getAdAdapterFactory and getActivity. Also shared is the sdkInitialized flag,
 * which initialize sets after initSdk and checkSdkInitialized reads. The error helpers here report
 * to the listener as onAdNoFill followed by onAdFailed with the same code.
 */
package com.evveza.sea.ad.base;

import android.app.Application;
import android.content.Context;

import com.evveza.sea.ad.core.AdLoaderListener;
import com.evveza.sea.ad.core.error.AdErrorType;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;

/**
 * 提供各企业sdk统一接口
 */
public abstract class AdSdkAdapter implements AdLoaderListener {

    /**
     * Cache for the view factory, filled on the first getProvider call.
     */
    protected AdAdapterFactory provider;
    /**
     * This flag is read by checkSdkInitialized and written by setSdkInitialized and initialize.
     */
    public boolean sdkInitialized = false;

    // region 业务接口创建
    // Each network overrides the loads in its own names; a load it does not override goes on to
    // the next name for the same listener type and ends in reportLoadError (20007).

    @Override
    public void loadRewardVideoAd(Context activity, AdRequest2 req, RewardAdInterface listener) {
        // Reward and reward-unlock loads go to requestRewardAd and then to loadBanner, the method
        // that takes the RewardAdInterface listener.
        requestRewardAd(activity, req, listener);
    }

    @Override
    public void loadRewardUnlockAd(Context activity, AdRequest2 req, RewardAdInterface listener) {
        loadRewardVideoAd(activity, req, listener);
    }

    @Override
    public void loadChapterEndAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        // Trace of a chapter-end load with nothing overridden: loadChapterEndAd, loadFeedAd,
        // requestFeedAd, loadSplash, reportLoadError. Banner, screen, draw, native-splash,
        // bookshelf and icon loads all join at loadFeedAd. Overriding loadFeedAd or a later link
        // therefore serves all of them, unless an earlier link is also overridden.
        loadFeedAd(activity, req, listener);
    }

    @Override
    public void loadScreenAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        requestScreenAd(activity, req, listener);
    }

    @Override
    public void loadBookShelfAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        loadFeedAd(activity, req, listener);
    }

    @Override
    public void loadIconAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        loadFeedAd(context, req, listener);
    }

    @Override
    public void loadDrawAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        requestDrawAd(activity, req, listener);
    }

    @Override
    public void loadNativeSplashAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        requestSplashAd(activity, req, listener);
    }

    @Override
    public void loadFeedAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        requestFeedAd(activity, req, listener);
    }

    @Override
    public void loadBannerAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        requestBannerAd(activity, req, listener);
    }

    @Override
    public void loadInterstitialAd(Context activity, AdRequest2 req, InsertAdCallback listener) {
        requestInterstitialAd(activity, req, listener);
    }

    @Override
    public void loadFullScreenAd(Context activity, AdRequest2 req, FullScreenAdCallback listener) {
        requestFullScreenAd(activity, req, listener);
    }

    @Override
    public void loadTemplateBannerAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        // Template banner, screen and feed loads all reach this method. With nothing overridden,
        // it then runs requestNativeExpressAd, loadRewardVideo and reportLoadError.
        requestNativeExpressAd(activity, req, listener);
    }

    @Override
    public void loadTemplateScreenAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        requestExpressBannerAd(activity, req, listener);
    }

    @Override
    public void loadTemplateFeedAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        requestExpressFeedAd(activity, req, listener);
    }

    @Override
    public void loadSplashAd(Context activity, AdRequest2 req, SplashAdRegistry listener) {
        // Splash loads with a SplashAdRegistry listener continue to requestSplashNativeAd and
        // loadNative.
        requestSplashNativeAd(activity, req, listener);
    }

    @Override
    public void loadActivityAd(Context context, AdRequest2 req, ActivityAd adRegistry) {
        // Activity loads have no chain and report unsupported at once.
        reportLoadError(req, adRegistry);
    }

    // endregion

    // region sdk 初始化

    public abstract void initSdk(Application app, Context context, String platformId, boolean canMotion);

    // endregion

    /**
     * The network's view factory; the networks name it createAdAdapterFactory or
     * createNativeLoader.
     */
    public AdAdapterFactory createProvider() {
        // With nothing overridden, this resolves through createAdAdapterFactory to
        // createNativeLoader, which builds a new AdAdapterFactory.
        return createAdAdapterFactory();
    }

    /**
     * 返回错误信息
     */
    public void reportLoadError(AdRequest2 req, AdLoadListener listener) {
        String message = AdErrorType.UNSUPPORTED_MESSAGE;
        // The listener gets no-fill first and failure second, both with code 20007 and the
        // unsupported message. A null listener throws.
        listener.onAdNoFill(20007, message, req);
        listener.onAdFailed(20007, message, req);
    }

    /**
     * 校验context
     */
    public boolean validateContext(Context context, AdRequest2 req, AdLoadListener listener) {
        // Returns true only for a null context, after reporting 20006 as no-fill and then failure.
        // A non-null context returns false with no callback.
        if (context != null) {
            return false;
        }

        String message = AdErrorType.NULL_CONTEXT_MESSAGE;
        listener.onAdNoFill(20006, message, req);
        listener.onAdFailed(20006, message, req);
        return true;
    }

    public AdAdapterFactory getProvider() {
        // Built on first use and reused afterwards. Overriding createProvider,
        // createAdAdapterFactory or createNativeLoader changes what gets cached.
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }

    public boolean checkSdkInitialized(AdRequest2 req, AdLoadListener listener) {
        // When the flag is false, this reports 20010 as no-fill and then failure. It returns the
        // flag, so true means the load may go on.
        if (!sdkInitialized) {
            listener.onAdNoFill(20010, "init sdk not success", req);
            listener.onAdFailed(20010, "init sdk not success", req);
        }
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean initSuccess) {
        sdkInitialized = initSuccess;
    }

    @Override
    public boolean interceptTemplateBannerAd(AdRequest2 req, TemplateAdRegistry listener) {
        // The base declines both template interceptions by returning false.
        return false;
    }

    @Override
    public boolean interceptTemplateFeedAd(AdRequest2 req, TemplateAdRegistry listener) {
        return false;
    }

    // region network load names (TopOn)

    public void requestRewardAd(Context context, AdRequest2 slot, RewardAdInterface listener) {
        loadBanner(context, slot, listener);
    }

    public void requestInterstitialAd(Context context, AdRequest2 slot, InsertAdCallback listener) {
        loadInterstitial(context, slot, listener);
    }

    public void requestSplashNativeAd(Context context, AdRequest2 slot, SplashAdRegistry listener) {
        loadNative(context, slot, listener);
    }

    public void requestFeedAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        // Feed loads continue to the loadSplash overload that takes a NativeClickViewBinder, which
        // reports unsupported.
        loadSplash(context, slot, listener);
    }

    public void requestBannerAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadFeedAd(context, slot, listener);
    }

    public void requestScreenAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadFeedAd(context, slot, listener);
    }

    public void requestDrawAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadFeedAd(context, slot, listener);
    }

    public void requestNativeBannerAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadBannerAd(context, slot, listener);
    }

    public void requestSplashAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        // Native splash loads pass through loadSplashNativeAdSlot before joining loadFeedAd.
        loadSplashNativeAdSlot(context, slot, listener);
    }

    public void loadSplashNativeAdSlot(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadFeedAd(context, slot, listener);
    }

    public void requestNativeExpressAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        loadRewardVideo(context, slot, listener);
    }

    public void requestExpressBannerAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        // Template screen and feed loads both fold back into loadTemplateBannerAd.
        loadTemplateBannerAd(context, slot, listener);
    }

    public void requestExpressFeedAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        loadTemplateBannerAd(context, slot, listener);
    }

    public void requestFullScreenAd(Context context, AdRequest2 slot, FullScreenAdCallback listener) {
        // Full-screen loads have no further link and report unsupported here.
        reportLoadError(slot, listener);
    }

    public AdAdapterFactory createAdAdapterFactory() {
        return createNativeLoader();
    }

    public AdAdapterFactory getAdAdapterFactory() {
        return getProvider();
    }

    /**
     * True (after telling the listener) when the load cannot start, e.g. without a context.
     */
    public boolean shouldSkipLoad(Context context, AdRequest2 slot, AdLoadListener listener) {
        // isInvalidSlot and shouldSkipLoad are alternative names for validateContext and return
        // the same result.
        return validateContext(context, slot, listener);
    }

    public void notifyNotSupported(AdRequest2 slot, AdLoadListener listener) {
        reportLoadError(slot, listener);
    }

    // endregion

    // region network load names (AppLovin)

    public void loadBanner(Context context, AdRequest2 slot, RewardAdInterface listener) {
        reportLoadError(slot, listener);
    }

    public void loadInterstitial(Context context, AdRequest2 slot, InsertAdCallback listener) {
        reportLoadError(slot, listener);
    }

    public void loadNative(Context context, AdRequest2 slot, SplashAdRegistry listener) {
        reportLoadError(slot, listener);
    }

    public void loadRewardVideo(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        reportLoadError(slot, listener);
    }

    public void loadDrawVideo(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        reportLoadError(slot, listener);
    }

    public void loadSplash(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        reportLoadError(slot, listener);
    }

    /**
     * Each preload hook has an empty body, so calling one on the base starts nothing and sends no
     * callback.
     */
    public void preloadNative(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
    }

    public void preloadRewardVideo(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadInterstitial(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadBanner(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadFeed(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadSplash(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadDrawFeed(Context context, AdRequest2 slot, RewardAdInterface listener) {
    }

    public void preloadDrawVideo(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
    }

    public void preloadFullScreen(Context context, AdRequest2 slot, FullScreenAdCallback listener) {
    }

    /**
     * The view factory of a network without its own: the shared templates.
     */
    public AdAdapterFactory createNativeLoader() {
        return new AdAdapterFactory();
    }

    /**
     * The factory handed to the splash and native loaders.
     */
    public AdAdapterFactory getActivity() {
        return getProvider();
    }

    public boolean isInvalidSlot(Context context, AdRequest2 slot, AdLoadListener listener) {
        return validateContext(context, slot, listener);
    }

    public void reportError(AdRequest2 slot, AdLoadListener listener) {
        reportLoadError(slot, listener);
    }

    // endregion

    // region test harness entries

    public void loadSplash(Context context, AdRequest2 slot, SplashAdRegistry listener) {
        // Java chooses between the two loadSplash overloads by the static type of the listener
        // argument. This overload, for SplashAdRegistry, goes through loadSplashAd; the
        // NativeClickViewBinder overload reports unsupported at once.
        loadSplashAd(context, slot, listener);
    }

    public void loadDrawTemplate(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        // Each test entry only forwards to the public load of the matching kind, so it follows the
        // same chain as a framework request.
        loadTemplateFeedAd(context, slot, listener);
    }

    public void loadFeedTemplate(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        loadTemplateFeedAd(context, slot, listener);
    }

    public void loadBannerTemplate(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        loadTemplateBannerAd(context, slot, listener);
    }

    public void loadFullScreen(Context context, AdRequest2 slot, FullScreenAdCallback listener) {
        loadFullScreenAd(context, slot, listener);
    }

    public void loadReward(Context context, AdRequest2 slot, RewardAdInterface listener) {
        loadRewardVideoAd(context, slot, listener);
    }

    public void loadInsertReward(Context context, AdRequest2 slot, RewardAdInterface listener) {
        loadRewardUnlockAd(context, slot, listener);
    }

    public void loadInsertTemplate(Context context, AdRequest2 slot, InsertAdCallback listener) {
        loadInterstitialAd(context, slot, listener);
    }

    public void loadDrawNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadDrawAd(context, slot, listener);
    }

    public void loadFeedNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadFeedAd(context, slot, listener);
    }

    public void loadFeedProdNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadChapterEndAd(context, slot, listener);
    }

    public void loadInsertNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadScreenAd(context, slot, listener);
    }

    public void loadPatchNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadNativeSplashAd(context, slot, listener);
    }

    public void loadBannerNative(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadBannerAd(context, slot, listener);
    }

    public void loadBdWeb(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        loadBookShelfAd(context, slot, listener);
    }

    public void loadFloating(Context context, AdRequest2 slot, ActivityAd listener) {
        loadActivityAd(context, slot, listener);
    }

    // endregion

    /**
     * Initialises the network once for the app: initSdk with the application, then marks the
     * adapter ready.
     */
    public void initialize(Context context, String userId, String appKey, boolean debug) {
        // Uses the given context when it has no application context. The Application passed on is
        // null when the resolved context is not an Application.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Application application = appContext instanceof Application ? (Application) appContext : null;
        // appKey is passed as platformId and debug as canMotion.
        initSdk(application, context, appKey, debug);
        // The flag is set only after initSdk returns normally. An exception thrown there leaves
        // the flag as it was.
        setSdkInitialized(true);
    }
}
