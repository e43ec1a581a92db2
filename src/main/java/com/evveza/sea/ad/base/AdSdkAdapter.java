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
import com.evveza.sea.ad.core.render.provider.AdAdapterFactory;

/**
 * 提供各企业sdk统一接口
 */
public abstract class AdSdkAdapter implements AdLoaderListener {

    protected AdAdapterFactory provider;
    /**
     * Stays false until setSdkInitialized(true), so checkSdkInitialized rejects every request
     * before a successful init.
     */
    public boolean sdkInitialized = false;

    // region 业务接口创建

    @Override
    public void loadRewardVideoAd(Context activity, AdRequest2 req, RewardAdInterface listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadRewardUnlockAd(Context activity, AdRequest2 req, RewardAdInterface listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadChapterEndAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadScreenAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadBookShelfAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadIconAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadDrawAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadNativeSplashAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadFeedAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadBannerAd(Context activity, AdRequest2 req, NativeClickViewBinder listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadInterstitialAd(Context activity, AdRequest2 req, InsertAdCallback listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadFullScreenAd(Context activity, AdRequest2 req, FullScreenAdCallback listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadTemplateBannerAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadTemplateScreenAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadTemplateFeedAd(Context activity, AdRequest2 req, TemplateAdRegistry listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadSplashAd(Context activity, AdRequest2 req, SplashAdRegistry listener) {
        reportLoadError(req, listener);
    }

    @Override
    public void loadActivityAd(Context context, AdRequest2 req, ActivityAd adRegistry) {
        reportLoadError(req, adRegistry);
    }

    // endregion

    // region sdk 初始化

    public abstract void initSdk(Application app, Context context, String platformId, boolean canMotion);

    // endregion

    public abstract AdAdapterFactory createProvider();

    /**
     * 返回错误信息
     */
    public void reportLoadError(AdRequest2 req, AdLoadListener listener) {
        // Fires onAdNoFill and then onAdFailed, both with the same code and request, so listeners
        // expecting either callback are notified.
        String message = AdErrorType.UNSUPPORTED_MESSAGE;
        listener.onAdNoFill(20007, message, req);
        listener.onAdFailed(20007, message, req);
    }

    /**
     * 校验context
     */
    public boolean validateContext(Context context, AdRequest2 req, AdLoadListener listener) {
        // Returns true when the context is null, after reporting 20006 to the listener; callers
        // should abort on true and continue on false.
        if (context != null) {
            return false;
        }

        String message = AdErrorType.NULL_CONTEXT_MESSAGE;
        listener.onAdNoFill(20006, message, req);
        listener.onAdFailed(20006, message, req);
        return true;
    }

    public AdAdapterFactory getProvider() {
        // The provider is created on the first call and the same instance is returned afterwards.
        if (provider == null) {
            provider = createProvider();
        }
        return provider;
    }

    public boolean checkSdkInitialized(AdRequest2 req, AdLoadListener listener) {
        // When not initialized, 20010 is reported through both callbacks; a true return means the
        // caller may proceed with loading.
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
        // The default does not intercept template requests; returning true in a subclass takes the
        // request over.
        return false;
    }

    @Override
    public boolean interceptTemplateFeedAd(AdRequest2 req, TemplateAdRegistry listener) {
        return false;
    }
}
