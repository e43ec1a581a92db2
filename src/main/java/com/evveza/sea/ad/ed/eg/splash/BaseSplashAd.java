/*
 * Adapts one loaded splash ad to a SplashListener. The host calls bind to hand over the container
 * and listener, and show2 to pass loading to the inherited factory. The ad-network glue then calls
 * the onAd* callbacks, and each forwards to a listener method with a different name. Callbacks
 * that arrive before bind, or while the listener is null, are dropped without error. getAdInfo
 * returns the ad itself, so the debug lines read their descriptive getters from this object.
 */
package com.evveza.sea.ad.ed.eg.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.splash.view.SplashReadyListener;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;
import com.evveza.sea.ad.track.AdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSplashAd<T> extends BaseNativeAdView<T> implements SplashAd {

    /**
     * Log tag shared by every debug line in this class.
     */
    final String tag = "YYSplashObj";
    /**
     * Null until bind runs. Its only reader here is attachView, which checks its type.
     */
    public ViewGroup container2;
    /**
     * Null until bind runs. Each callback copies it to a local and returns early while it is null.
     */
    public SplashListener listener;

    public BaseSplashAd(T adData, AdRequest2 adSlot) {
        super(adData, adSlot);
    }

    @Override
    public void show2(Context context, SplashReadyListener readyListener) {
        // readyListener goes to the inherited factory unchanged, together with this ad. Nothing is
        // stored here.
        factory.loadSplash(context, this, readyListener);
    }

    /**
     * 启动目标页面，并结束当前页面
     */
    @Override
    public void jump(Intent intent, Activity activity) {
        activity.startActivity(intent);
        // Calling finish after startActivity takes the splash activity off the back stack, so
        // pressing back from the target does not return to it.
        activity.finish();
    }

    /**
     * Overrides must call super, or container2 and listener stay null and every callback becomes a
     * no-op.
     */
    @CallSuper
    @Override
    public void bind(ViewGroup container, SplashListener listener) {
        this.container2 = container;
        this.listener = listener;
    }

    @Override
    public AdInfo getAdInfo() {
        return this;
    }

    @Override
    public void attachView(View adView) {
        // The instanceof test also fails for null. Before bind, or with a plain ViewGroup, no
        // appearance time is recorded; otherwise the time recorded is the moment attachView runs.
        if (container2 instanceof YYSplashContainer) {
            ((YYSplashContainer) container2).setViewAppearTime(System.currentTimeMillis());
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void onAdLoad() {
        // Passing true separates this tracking call from the one in onAdShow, which passes false.
        AdTracker.track(this, true);
        // The log string, including a timestamp formatted on each call to millisecond precision,
        // is built only when config.enabled is true. Tracking runs either way.
        if (AdManager.config.enabled) {
            YYLog.logD(tag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date(System.currentTimeMillis())) +
                    " 广告发生点击 " +
                    "广告位: " + adSlot.adContent.siteInfo.adKey +
                    " 广告商: " + getAdInfo().getCp() +
                    " 实际的厂商: " + getAdInfo().getAdTitle() + "[" + getAdInfo().getDesc() + "]" +
                    " 配置代码位: " + getAdInfo().getSourceCode() +
                    " 实际请求代码位: " + getAdInfo().getSourceName() +
                    " 请求Id: " + getAdInfo().getSlotId() +
                    " 实际请求Id: " + getAdInfo().getSlotCode());

        }
        // Reading the field once into a local means a concurrent write between the null check and
        // the call cannot cause a NullPointerException.
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onAdExposed(this);
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // The error code and message are passed through unchanged.
        listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onAdShow() {
        AdTracker.track(this, false);
        if (AdManager.config.enabled) {
            YYLog.logD(tag, "广告曝光 " +
                    "广告位: " + adSlot.adContent.siteInfo.adKey +
                    " 广告商: " + getAdInfo().getCp() +
                    " 实际的厂商: " + getAdInfo().getAdTitle() + "[" + getAdInfo().getDesc() + "]" +
                    " 配置代码位: " + getAdInfo().getSourceCode() +
                    " 实际请求代码位: " + getAdInfo().getSourceName() +
                    " 请求Id: " + getAdInfo().getSlotId() +
                    " 实际请求Id: " + getAdInfo().getSlotCode());

        }
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Forwards as onAdReady, after tracking with false and the optional log line.
        listener.onAdReady(this);
    }

    @Override
    public void onAdClick() {
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Forwards to onAdClosed with no tracking or logging.
        listener.onAdClosed();
    }

    @Override
    public void onAdClose() {
        if (AdManager.config.enabled) {
            YYLog.logD(tag, "广告关闭 " +
                    "广告位: " + adSlot.adContent.siteInfo.adKey +
                    " 广告商: " + getAdInfo().getCp() +
                    " 实际的厂商: " + getAdInfo().getAdTitle() + "[" + getAdInfo().getDesc() + "]" +
                    " 配置代码位: " + getAdInfo().getSourceCode() +
                    " 实际请求代码位: " + getAdInfo().getSourceName() +
                    " 请求Id: " + getAdInfo().getSlotId() +
                    " 实际请求Id: " + getAdInfo().getSlotCode());

        }
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // This callback logs but does not track, then forwards this ad to onAdLoaded.
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClosed() {
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Forwards to onAdDestroyed.
        listener.onAdDestroyed();
    }

    @Override
    public void onAdDestroy() {
        AdEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        // Forwards to onStartDownload.
        listener.onStartDownload();
    }

}
