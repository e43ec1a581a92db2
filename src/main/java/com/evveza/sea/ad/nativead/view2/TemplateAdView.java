package com.evveza.sea.ad.nativead.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.core.view.base.BaseAdContainer;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

/**
 * Base template view. As with splash, the view is inflated in a posted handler task, so
 * retryPending is null until readyListener fires.
 */
public abstract class TemplateAdView<T extends TemplateAd> extends BaseAdContainer implements AdViewCallback {

    public T nativeAd;

    /**
     * Leaves nativeAd unset, so lifecycle calls fail on null.
     */
    @Deprecated
    TemplateAdView(){

    }


    /**
     * With a null context the view is never built and readyListener is never called.
     */
    public TemplateAdView(Context context, T nativeAd, final NativeAdListener readyListener) {
        this.nativeAd = nativeAd;
        if (context == null) {
            return;
        }
        YYHandler.getInstance().weakHandler.post(() -> initView(context, readyListener));
    }

    /**
     * initViews runs after retryPending is set so subclasses can look up children; state 1 is set
     * before initData.
     */
    private void initView(Context context, NativeAdListener readyListener){
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        retryPending = view;
        initViews();

        setState(1);
        initData();
        readyListener.onViewReady(this);
    }

    /**
     * Overrides must call super, or the ad never receives the listener.
     */
    @CallSuper
    @Override
    public void setAdListener(AdEventListener adEventListener){
        nativeAd.setListener(adEventListener);
    }

    @Override
    public void attachTo(ViewGroup container) {
        this.level = container;
        // Must follow view creation, since the inflated view is added right after.
        nativeAd.getAdInfo().addListener(this);
        container.addView(retryPending);
        onAttached();
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isClickThrough() {
        return false;
    }

    /**
     * No cover view; callers get null.
     */
    @Override
    public AdRemoveCoverView getCoverView() {
        return null;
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
    public void adjustLayout(boolean clear, int height) {

    }

    /**
     * Priority comes straight from the ad info.
     */
    @Override
    public int getAdPriority() {
        return nativeAd.getAdInfo().getPriority();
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


}
