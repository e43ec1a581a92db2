package com.evveza.sea.ad.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * The splash shown when the app comes back from the background (started by the page tracker):
 * it takes a splash ad from the splash pool (site 1), shows it and closes when the ad closes,
 * fails or does not arrive in time.
 */
public class YYAdHotSplashActivity extends Activity {
    static final int SITE_SPLASH = 1;
    /** Longest wait for an ad, in ms. */
    static final long MAX_WAIT = 5000;

    private FrameLayout container;
    private SplashAdHost adView;
    private boolean finished;
    private final Runnable timeout = this::close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (AdManager.isVipUser() || AdManager.isCacheValid()) {
            close();
            return;
        }
        YYHandler.getInstance().weakHandler.postDelayed(timeout, MAX_WAIT);
        SplashAdPool pool = (SplashAdPool) AdPoolRegistry.getInstance().getAdPool(SITE_SPLASH);
        pool.setColdStartSplash(false);
        AdSlot slot = new AdSlot.AdRequestConfigBuilder().setSiteId(SITE_SPLASH).build();
        pool.loadAd(this, slot, false, new AdManagerListener<AdController>() {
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
                        pool.loadAd(YYAdHotSplashActivity.this, slot, false, self);
                    }
                });
            }
        });
    }

    private void showSplash(SplashAd ad) {
        AdAdapterFactory factory = ad instanceof BaseNativeAdView && ((BaseNativeAdView<?>) ad).factory != null
                ? ((BaseNativeAdView<?>) ad).factory : new AdAdapterFactory();
        factory.loadSplash(this, ad, view -> {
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

    private void close() {
        if (finished) {
            return;
        }
        finished = true;
        YYHandler.getInstance().weakHandler.removeCallbacks(timeout);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        YYHandler.getInstance().weakHandler.removeCallbacks(timeout);
        if (adView != null) {
            adView.onDestroy();
        }
        super.onDestroy();
    }
}
