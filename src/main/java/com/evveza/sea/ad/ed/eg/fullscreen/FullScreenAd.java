/*
 * Base for full-screen ads that serves as its own AdInfo and passes each ad callback on to a
 * single FullScreenListener stored by setFullScreenListener. onAdLoad and onAdShow first record
 * the event through AdTracker, with true and false respectively, and log slot and source
 * identifiers when AdManager's debug flag is on; the other callbacks forward directly. No callback
 * checks for null, so setFullScreenListener must be called before the ad reports any event.
 */
package com.evveza.sea.ad.ed.eg.fullscreen;

import android.app.Activity;

import androidx.annotation.CallSuper;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.callback.data.BaseAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.track.AdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * FullScreen Ad对象
 *
 */
public abstract class FullScreenAd<T> extends BaseAd<T> implements FullScreenAdHost{

    final String adTag = "YYFullScreenObj";

    public FullScreenAd(T nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    /**
     * Set by setFullScreenListener; because it is public, callers can also replace it directly.
     */
    public FullScreenListener listener;

    @Override
    public void onAdLoad() {
        AdTracker.track(this, true);
        // 点击事件
        if (AdManager.config.debug) {
            // Runs only in debug mode and reads adSlot.adContent.placement, so those must be
            // non-null when debug is on.
            YYLog.logD(adTag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis())) + "：广告发生点击 "
                    + "广告位: " + adSlot.adContent.placement.siteId
                    + " 广告商: " + getAdInfo().getCp()
                    + " 配置代码位: " + getAdInfo().getSourceCode()
                    + " 实际请求代码位: " + getAdInfo().getSourceName()
                    + " 请求Id: " + getAdInfo().getSlotId()
                    + " 实际请求Id: " + getAdInfo().getSlotCode()
                    + " 头条RequestId: " + requestId);
        }
        listener.onAdExposed(this);
    }

    @Override
    public void onAdError(int code, String msg) {
        listener.onError(code, msg);
    }

    @Override
    public void onAdShow() {
        AdTracker.track(this, false);
        if (AdManager.config.debug) {
            YYLog.logD(adTag, "广告曝光 "
                    + "广告位: " + adSlot.adContent.placement.siteId
                    + " 广告商: " + getAdInfo().getCp()
                    + " 配置代码位: " + getAdInfo().getSourceCode()
                    + " 实际请求代码位: " + getAdInfo().getSourceName()
                    + " 请求Id: " + getAdInfo().getSlotId()
                    + " 实际请求Id: " + getAdInfo().getSlotCode());
        }
        listener.onAdReady(this);
    }

    @Override
    public void onAdClick() {
        // The remaining callbacks go to differently named listener methods: click to
        // onAdDestroyed, onAdClose to onAdLoaded, destroy to onStartDownload, and reload to
        // onAdClicked. Listeners must be written against this mapping.
        listener.onAdDestroyed();
    }

    @Override
    public void onAdClose() {
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdDestroy() {
        listener.onStartDownload();
    }

    @Override
    public void setFullScreenListener(Activity activity, FullScreenListener listener) {
        // The Activity argument is ignored; only the listener is kept.
        this.listener = listener;
    }

    /**
     * Public hooks for subclasses to report that the video ended or was skipped, sent to the same
     * listener.
     */
    public void notifyVideoComplete() {
        listener.onVideoComplete();
    }

    public void notifyVideoSkip() {
        listener.onVideoSkip();
    }

    @Override
    public AdInfo getAdInfo() {
        // The ad is its own AdInfo, so the debug logs read their identifiers from this object.
        return this;
    }

    @CallSuper
    @Override
    public void destroy() {
        // Overrides must call this, as @CallSuper requires, so the wrapped network object is
        // dropped.
        nativeAd = null;
    }

    @Override
    public void reload() {
        listener.onAdClicked(this);
    }
}
