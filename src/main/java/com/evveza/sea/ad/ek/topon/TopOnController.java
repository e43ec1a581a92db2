/*
 * Adapts the TopOn ad SDK to the app's AdSdkAdapter contract. initSdk starts ATSDK and sets the
 * initialized flag. Each public request method then does one of three things: it answers at once
 * as unsupported, it runs shouldSkipLoad and stops, or it posts a load method onto YYHandler's
 * weakHandler. The load methods recheck shouldSkipLoad and build a new TopOn loader per request,
 * passing getAdAdapterFactory() to the loaders that build views. Only requestSplashNativeAd
 * consults the initialized flag, so it is the one request that fails fast before initSdk has run.
 */
package com.evveza.sea.ad.ek.topon;

import android.app.Application;
import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;
import com.evveza.sea.ad.network.topon.loader.insert.TopOnInsertLoader;
import com.evveza.sea.ad.network.topon.loader.reward.TopOnRewardLoader;
import com.evveza.sea.ad.topon.splash.TopOnSplashLoader;
import com.evveza.sea.ad.network.topon.loader.template.TopOnTemplateLoader;

public class TopOnController extends AdSdkAdapter {

    final String tag = "TopOnController";

    /**
     * Stays false until ATSDK.init returns inside initSdk. While it is false,
     * requestSplashNativeAd reports an error instead of loading.
     */
    boolean initialized = false;

    public TopOnController() {
        super();
    }

    /**
     * Runs when the task posted by requestBannerAd executes, so shouldSkipLoad is evaluated a
     * second time here, after any state change between posting and running. A fresh
     * TopOnLoaderHelper is built for each load.
     */
    public void loadBannerAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnLoaderHelper helper = new TopOnLoaderHelper();
        helper.load(context, slot, getAdAdapterFactory(), listener);
    }

    /**
     * Takes the same TopOnLoaderHelper path with the same arguments as loadBannerAd; only its
     * entry point, requestSplashAd, differs.
     */
    private void loadSplashAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnLoaderHelper helper = new TopOnLoaderHelper();
        helper.load(context, slot, getAdAdapterFactory(), listener);
    }

    /**
     * The reward and interstitial loaders take no adapter factory, unlike the banner, splash and
     * template paths.
     */
    public void loadRewardAd(Context context, AdRequest2 slot, RewardAdInterface listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnRewardLoader helper = new TopOnRewardLoader();
        helper.load(context, slot, listener);
    }

    public void loadInterstitialAd(Context context, AdRequest2 slot, InsertAdCallback listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnInsertLoader helper = new TopOnInsertLoader();
        helper.load(context, slot, listener);

    }

    private void logDeviceInfo(String init) {
        YYLog.logE("TopOnController", "deviceInfo: " + init);
    }

    private void loadNativeExpressAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnTemplateLoader helper = new TopOnTemplateLoader();
        helper.load(context, slot, getAdAdapterFactory(), listener);
    }

    /**
     * Reached only through the post in requestSplashNativeAd, which has already checked
     * initialized. TopOnSplashLoader also receives the adapter factory.
     */
    private void loadSplashNativeAd(Context context, AdRequest2 slot, SplashAdRegistry listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;

        TopOnSplashLoader loader = new TopOnSplashLoader();
        loader.load(context, slot, getAdAdapterFactory(), listener);
    }

    /**
     * Draw, express-banner and native-banner requests are refused at once through
     * notifyNotSupported; nothing is posted or loaded for them.
     */
    @Override
    public void requestDrawAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        notifyNotSupported(slot, listener);
    }

    @Override
    public void requestExpressBannerAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        notifyNotSupported(slot, listener);
    }

    @Override
    public void requestNativeBannerAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        notifyNotSupported(slot, listener);
    }

    @Override
    public void loadSplashNativeAdSlot(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
    }

    @Override
    public void requestFeedAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
    }

    @Override
    public void initSdk(Application context, Context activity, String appId, boolean abTest) {
        YYLog.logE("TopOnController", "init");
        // Initialises ATSDK with the Application context. The flag is set only after init returns,
        // so an exception thrown here leaves it false.
        ATSDK.init(context, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");

        initialized = true;
    }

    /**
     * Each call returns a new TopOnAdFactory instance.
     */
    @Override
    public AdAdapterFactory createAdAdapterFactory() {
        return new TopOnAdFactory();
    }

    /**
     * Posting defers the load to the handler's queue, so this method returns before loadRewardAd
     * runs, and shouldSkipLoad is only checked once the posted task executes.
     */
    @Override
    public void requestRewardAd(Context context, AdRequest2 slot, RewardAdInterface listener) {
        YYHandler.getInstance().weakHandler.post(() -> loadRewardAd(context, slot, listener));
    }

    @Override
    public void requestExpressFeedAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
    }

    @Override
    public void requestNativeExpressAd(Context context, AdRequest2 slot, TemplateAdRegistry listener) {
        YYHandler.getInstance().weakHandler.post(() -> loadNativeExpressAd(context, slot, listener));
    }

    @Override
    public void requestScreenAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
    }

    /**
     * Checking before posting keeps a skipped request off the queue; loadBannerAd checks again
     * when its task runs.
     */
    @Override
    public void requestBannerAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
        YYHandler.getInstance().weakHandler.post(() -> loadBannerAd(context, slot, listener));
    }

    @Override
    public void requestFullScreenAd(Context context, AdRequest2 slot, FullScreenAdCallback listener) {
        if (shouldSkipLoad(context, slot, listener))
            return;
    }

    @Override
    public void requestInterstitialAd(Context context, AdRequest2 slot, InsertAdCallback listener) {
        YYHandler.getInstance().weakHandler.post(() -> loadInterstitialAd(context, slot, listener));
    }

    /**
     * Before init, the listener gets onAdError and then onAdLoadFailed, both with code 0 and the
     * same message, and nothing is posted. A listener that reacts to both callbacks sees two
     * failures for one request.
     */
    @Override
    public void requestSplashNativeAd(Context context, AdRequest2 slot, SplashAdRegistry listener) {
        if (!initialized) {
            listener.onAdError(0 , "init not success", slot);
            listener.onAdLoadFailed(0 , "init not success", slot);
            return;
        }

        YYHandler.getInstance().weakHandler.post(() -> loadSplashNativeAd(context, slot, listener));
    }

    /**
     * Goes straight to the queue with no early check; loadSplashAd makes the only shouldSkipLoad
     * call on this path.
     */
    @Override
    public void requestSplashAd(Context context, AdRequest2 slot, NativeClickViewBinder listener) {
        YYHandler.getInstance().weakHandler.post(() -> loadSplashAd(context, slot, listener));
    }
}
