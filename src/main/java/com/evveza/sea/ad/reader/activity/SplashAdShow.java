package com.evveza.sea.ad.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.callback.SplashAdPool;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.splash.view.SplashAdHost;

import java.util.List;

/**
 * A splash page's ad: takes a splash ad from the splash pool (site 1), shows it in the page's
 * container and ends when the ad closes, fails or does not arrive in time; at once for a VIP user
 * and in the ad-free window. Used by the hot-start splash and, as the cold-start splash, by the
 * launcher. The page hears the end once.
 */
public class SplashAdShow {
    static final int SITE_SPLASH = 1;
    /** Longest wait for an ad, in ms. */
    static final long MAX_WAIT = 5000;

    private final Activity activity;
    private final ViewGroup container;
    private final Runnable onEnd;
    private SplashAdPool pool;
    private SplashAdHost adView;
    private boolean finished;
    private final Runnable timeout = this::close;

    public SplashAdShow(Activity activity, ViewGroup container, Runnable onEnd) {
        this.activity = activity;
        this.container = container;
        this.onEnd = onEnd;
    }

    /**
     * Asks the pool for an ad; a cold-start splash only gets one with a dynamic splash config.
     */
    public void start(boolean coldStart) {
        if (AdManager.isVipUser() || AdManager.isCacheValid()) {
            close();
            return;
        }
        YYHandler.getInstance().weakHandler.postDelayed(timeout, MAX_WAIT);
        pool = (SplashAdPool) AdPoolRegistry.getInstance().getAdPool(SITE_SPLASH);
        pool.setColdStartSplash(coldStart);
        AdSlot slot = new AdSlot.AdRequestConfigBuilder().setSiteId(SITE_SPLASH).build();
        pool.loadAd(activity, slot, false, new AdManagerListener<AdController>() {
            @Override
            public void onSuccess(List<AdController> ads) {
                if (finished || ads == null || ads.isEmpty() || !(ads.get(0) instanceof SplashAd)) {
                    close();
                    return;
                }
                showSplash((SplashAd) ads.get(0));
            }

            @Override
            public void onError(int code, String msg) {
                close();
            }

            /**
             * The config asks the caller to load by itself: the request goes again once the
             * pool has taken the config.
             */
            @Override
            public void load(Context context, boolean preLoadConfig, boolean onlyRedirect) {
                AdManagerListener<AdController> self = this;
                YYHandler.getInstance().weakHandler.post(() -> {
                    if (!finished && !onlyRedirect) {
                        pool.loadAd(activity, slot, false, self);
                    }
                });
            }
        });
    }

    private void showSplash(SplashAd ad) {
        AdAdapterFactory factory = ad instanceof BaseNativeAdView && ((BaseNativeAdView<?>) ad).factory != null
                ? ((BaseNativeAdView<?>) ad).factory : new AdAdapterFactory();
        factory.loadSplash(activity, ad, view -> {
            if (finished) {
                return;
            }
            YYHandler.getInstance().weakHandler.removeCallbacks(timeout);
            adView = view;
            view.attachTo(container);
            view.onShow();
            view.showAd(false, splashListener);
            if (view instanceof AdViewCallback) {
                // On screen: the ad's exposure.
                ((AdViewCallback) view).onShown();
            }
        });
    }

    private final SplashListener splashListener = new SplashListener() {
        @Override
        public void onAdLoaded(AdController data) {
            close();
        }

        @Override
        public void onError(int code, String message) {
            close();
        }

        @Override
        public void onAdExposed(AdController data) {
        }

        @Override
        public void onAdClicked(AdController data) {
        }

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onAdDestroyed() {
            close();
        }
    };

    /** An ad came on screen. */
    public boolean hasAd() {
        return adView != null;
    }

    /** An ad is on screen and has not ended. */
    public boolean isShowing() {
        return adView != null && !finished;
    }

    /** The splash has ended: its ad closed, none came or none is shown to this user. */
    public boolean isOver() {
        return finished;
    }

    /**
     * Ends the splash: no ad comes after, the pool's shown ad is done (its next splash can take
     * one) and the page hears the end.
     */
    public void close() {
        if (finished) {
            return;
        }
        finished = true;
        YYHandler.getInstance().weakHandler.removeCallbacks(timeout);
        if (pool != null) {
            pool.destroy();
        }
        onEnd.run();
    }

    /** With the page's onDestroy. */
    public void destroy() {
        close();
        if (adView != null) {
            adView.onDestroy();
        }
    }
}
