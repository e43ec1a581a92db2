/*
 * Bridges one loaded template ad to an AdEventListener set through setListener. load hands this ad
 * and a NativeAdListener to the inherited factory, and setTheme goes through TemplateUtil. The
 * onAd* callbacks forward to listener methods with other names. No callback checks for a null
 * listener, so setListener must come first.
 */
package com.evveza.sea.ad.ed.eg.template;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.track.AdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseTemplateAd<T> extends BaseNativeAdView<T> implements TemplateAd {

    final String tag = "YYTemplateObj";
    /**
     * Each callback reads this field directly. If it is left null, each callback throws a
     * NullPointerException, except onAdShow, whose exception is caught.
     */
    public AdEventListener listener;

    public BaseTemplateAd(T adData, AdRequest2 adSlot) {
        super(adData, adSlot);
    }


    /**
     * Overrides must call super, or the listener is never stored.
     */
    @CallSuper
    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(Context context, NativeAdListener nativeAdListener) {
        factory.loadTemplate(context, this, nativeAdListener);
    }

    @Override
    public void setTheme(int theme) {
        TemplateUtil.applyTheme(this, theme);
    }

    @Override
    public AdInfo getAdInfo() {
        return this;
    }

    @Override
    public void reload() {

    }

    @Override
    public void onAdLoad() {
        AdTracker.track(this, true);
        // The log string and its timestamp are built only when config.enabled is true. Tracking
        // with true always runs.
        if (AdManager.config.enabled) {
            YYLog.logD(tag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date(System.currentTimeMillis())) +
                    " 广告发生点击" +
                    (" 广告位: " + adSlot.adContent.siteInfo.adKey) +
                    (" 广告商 " + getAdInfo().getCp()) +
                    (" 广告商实际: " + getAdInfo().getAdTitle()) +
                    (" 配置代码位: " + getAdInfo().getSourceCode()) +
                    (" 实际请求代码位: " + getAdInfo().getSourceName()) +
                    (" 请求Id: " + getAdInfo().getSlotId()) +
                    (" 实际请求Id: " + getAdInfo().getSlotCode()));

        }
        listener.onAdExposed(this);
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        listener.onError(errorCode, errorMsg);
    }

    @Override
    public void onAdShow() {
        // Any exception from tracking, logging or the listener is caught and printed, so it never
        // reaches the caller. If an earlier step throws, onAdReady is skipped.
        try {
            AdTracker.track(this, false);
            if (AdManager.config.enabled) {
                YYLog.logD(tag, "广告曝光" +
                        (" 广告位: " + adSlot.adContent.siteInfo.adKey) +
                        (" 广告商: " + getAdInfo().getCp()) +
                        (" 实际的厂商: " + getAdInfo().getAdTitle() + "[" + getAdInfo().getDesc() + "]") +
                        (" 配置代码位: " + getAdInfo().getSourceCode()) +
                        (" 实际请求代码位: " + getAdInfo().getSourceName()) +
                        (" 请求Id: " + getAdInfo().getSlotId()) +
                        (" 实际请求Id: " + getAdInfo().getSlotCode()));

            }
            listener.onAdReady(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks forward without tracking or logging: click goes to onAdClosed, close to
     * onAdLoaded, closed to onAdDestroyed, and destroy to onStartDownload.
     */
    @Override
    public void onAdClick() {
        listener.onAdClosed();
    }

    @Override
    public void onAdClose() {
        listener.onAdLoaded(this);
    }


    @Override
    public void onAdClosed() {
        listener.onAdDestroyed();
    }

    @Override
    public void onAdDestroy() {
        listener.onStartDownload();
    }

}
