package com.evveza.sea.ad.splash.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.core.view.base.BaseAdContainer;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;

/**
 * Base splash view. Its layout is inflated later on a posted handler task, so retryPending and
 * splashContainer stay null until readyListener fires.
 */
public abstract class SplashAdView<T extends SplashAd> extends BaseAdContainer implements SplashAdHost {

    public T nativeAd;
    protected YYSplashContainer splashContainer;

    /**
     * Leaves nativeAd and the view unset; any lifecycle call on an instance made this way fails on
     * null.
     */
    @Deprecated
    SplashAdView(){

    }


    /**
     * A null context keeps nativeAd but never builds the view, so readyListener is never called.
     */
    public SplashAdView(Context context, T nativeAd, final SplashReadyListener readyListener) {
        this.nativeAd = nativeAd;
        if (context == null) {
            return;
        }
        // Building is deferred through the weak handler; callers must wait for onViewReady before
        // attachTo or getView.
        YYHandler.getInstance().weakHandler.post(() -> initView(context, readyListener));
    }

    /**
     * Order matters: subclasses find their views in initViews, the container is looked up, state
     * becomes 1, then initData runs before the listener hears of it.
     */
    private void initView(Context context, SplashReadyListener readyListener){
        retryPending = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        initViews();
        // The layout from getLayoutId must contain yyad_mix_splash_ad_container, or showAd binds
        // to null.
        splashContainer = (YYSplashContainer) retryPending.findViewById(R.id.yyad_mix_splash_ad_container);
        setState(1);
        initData();
        readyListener.onViewReady(this);
    }

    @Override
    public void attachTo(ViewGroup container) {
        this.level = container;
        // Registers this view as a listener on the ad info before the view enters the hierarchy.
        nativeAd.getAdInfo().addListener(this);
        container.addView(retryPending);
        onAttached();
    }

    @Override
    public RectF getBounds() {
        // Before inflation, this returns an empty rect at the origin instead of failing.
        if (retryPending == null) return new RectF();
        int[] location = new int[2];
        retryPending.getLocationOnScreen(location);
        float x = location[0];
        float y = location[1];
        int width = retryPending.getWidth();
        int height = retryPending.getHeight();
        // Screen-space bounds, e.g. a view at (0, 120) of size 1080x1800 gives (0, 120, 1080,
        // 1920).
        return new RectF(x, y, x + width, y + height);
    }

    @Override
    public void onStart() {
        super.onStart();
        nativeAd.startCountdown();

    }

    @Override
    public void onStop() {
        super.onStop();
        nativeAd.stopCountdown();

    }



    @Override
    public View getView() {
        return retryPending;
    }

    @Override
    public boolean isClickThrough() {
        return false;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void setOrientation(int skinTheme) {

    }

    @Override
    public void adjustLayout(boolean clear, int height) {

    }

    @Override
    public void onDestroy() {
        nativeAd.destroy();
    }

    @Override
    public void onPause() {
        nativeAd.pause();
    }

    @Override
    public void onResume() {
        nativeAd.resume();
    }

    @Override
    public NativeAdView2 getAd() {
        return nativeAd;
    }

    @Override
    public int getState() {
        return configRequested;
    }

    @Override
    public void setState(int state) {
        this.configRequested = state;

    }

    @Override
    public void onShown() {
        super.onShown();
        setState(2);
        nativeAd.attachView(retryPending);
    }


    @Override
    public void onClose() {
        super.onClose();
        nativeAd.markExposed();
    }

    @Override
    public void showAd(boolean isSplash, SplashListener splashListener) {

        nativeAd.bind(splashContainer, splashListener);
    }
}
