/*
 * Wraps a network native ad object T together with a view of type V. Subclasses supply
 * createAdView2, and createRootView returns that view. bindInteraction must run before any on...
 * hook, because it stores the AdEventListener that those hooks call without a null check. Load,
 * show and play hooks record tracking, and load and show also log slot, source, promo and material
 * details when debug config is on, unless the slot sets forbidEventAnalysis. The other hooks only
 * forward. getAdInfo returns this object, so slot and price data come from its own getters.
 */
package com.evveza.sea.ad.nativead.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.track.AdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 原生广告对象基类
 *
 * @param <T> 原生广告对象类型
 * @param <V> 广告视图类型
 */
public abstract class BaseNativeAd<T, V extends View> extends BaseNativeAdView<T> implements NativeAdView2 {

    public V adView2;

   final String logTag = "YYNativeObj";

   /**
    * Set only by bindInteraction. The callbacks use it directly, so a hook that fires earlier
    * throws NullPointerException.
    */
   public AdEventListener adListener;


    public BaseNativeAd(T nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void onAdLoad() {
        // forbidEventAnalysis on the slot skips both the tracking and the log, but the listener
        // below is still called.
        if (!getAdInfo().getSlot().forbidEventAnalysis) {
            AdTracker.trackAdEvent(this, true);
            if (AdManager.config.enabled) {
                // False for a null or empty promo URL, true otherwise.
                boolean havePromoUrl = !TextUtils.isEmpty(getPromoUrl());
                YYLog.logD(logTag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                        Locale.CHINA).format(new Date(System.currentTimeMillis())) + "：" + "广告发生点击 " + "广告位: " + this.adSlot.adContent.placement.placementId + " 广告商: " + this.getAdInfo().getCp()
                        + " 实际的厂商: " + this.getAdInfo().getAdTitle() + "[" + this.getAdInfo().getDesc() + "] 配置代码位: " + this.getAdInfo().getSourceCode()
                        + " 实际请求代码位: " + this.getAdInfo().getSourceName() + " 请求Id: " + this.getAdInfo().getSlotId()
                        + " 实际请求Id: " + this.getAdInfo().getSlotCode() + " 是否有营销挂件: " + (havePromoUrl ? "是" : "否")
                        + " 营销挂件Url: " + getPromoUrl() + " 标题: " + getTitle() + " 描述: " + getDescription() + " 素材宽度: " + getMaterialWidth()
                        + " 素材高度: " + getMaterialHeight() + " 展示样式: " + getLayout());
            }
        }

        // Forwards as onAdClicked whether or not analysis is forbidden.
        adListener.onAdClicked(this);
    }

    @Override
    public void onAdError(int code, String message) {
        adListener.onError(code, message);
    }

    @Override
    public void onAdShow() {
        if (!getAdInfo().getSlot().forbidEventAnalysis) {
            AdTracker.trackAdEvent(this, false);
            if (AdManager.config.enabled) {
                boolean havePromoUrl = !TextUtils.isEmpty(getPromoUrl());
                YYLog.logD(logTag, "广告曝光 " + "广告位: " + this.adSlot.adContent.placement.placementId + " 广告商: " + this.getAdInfo().getCp()
                        + " 实际的厂商: " + this.getAdInfo().getAdTitle() + "[" + this.getAdInfo().getDesc() + "] 配置代码位: " + this.getAdInfo().getSourceCode()
                        + " 实际请求代码位: " + this.getAdInfo().getSourceName() + " 请求Id: " + this.getAdInfo().getSlotId()
                        + " 实际请求Id: " + this.getAdInfo().getSlotCode() + " 是否有营销挂件: " + (havePromoUrl ? "是" : "否")
                        + " 营销挂件Url: " + getPromoUrl() + " 标题: " + getTitle() + " 描述: " + getDescription() + " 素材宽度: " + getMaterialWidth()
                        + " 素材高度: " + getMaterialHeight() + " 展示样式: " + getLayout());
            }
        }

        // Reports onAdReady with this ad after the optional tracking.
        adListener.onAdReady(this);
    }

    /**
     * Forwards to onAdClosed. The next three hooks forward in turn to onAdLoaded, onAdDestroyed
     * and onStartDownload.
     */
    @Override
    public void onAdClick() {
        adListener.onAdClosed();
    }

    @Override
    public void onAdClose() {
        adListener.onAdLoaded(this);
    }

    @Override
    public void onAdClosed() {
        adListener.onAdDestroyed();
    }

    @Override
    public void onAdDestroy() {
        adListener.onStartDownload();
    }

    /**
     * Reloading is handed to the listener's onAdReload with this ad and is not done locally.
     */
    @Override
    public void reload() {
        adListener.onAdReload(this);
    }

    /**
     * Play tracking follows the same forbidEventAnalysis switch as load and show.
     */
    public void reportAdPlay() {
        if (!getAdInfo().getSlot().forbidEventAnalysis) {
            AdTracker.trackAdPlay(this);
        }
    }

    /**
     * Any price level above zero counts as having material. For example, a level of 1 gives true,
     * while 0 or a negative level gives false.
     */
    public boolean hasMaterial() {
        return getAdInfo().getPriceLevel() > 0;
    }

    /**
     * Subclasses build the platform view here, and createRootView returns whatever this makes.
     */
    public abstract V createAdView2(final Context context);

    @Override
    public AdInfo getAdInfo() {
        return this;
    }

    @Override
    public boolean isInteractiveAd() {
        return true;
    }

    @Override
    public boolean isDirectDownload() {
        return false;
    }

    /**
     * Delegates to NativeViewUtils with this ad and the container.
     */
    @Override
    public void attachToGroup(final ViewGroup viewGroup) {
        NativeViewUtils.attachToGroup(this, viewGroup);
    }

    @Override
    public void bindInteraction(final View rootView,
                                final View parentView,
                                final View videoView,
                                final List<View> interactionViews,
                                final List<View> impressionViews,
                                final List<View> downloadViews, final AdEventListener adEventListener) {
        // Only the listener is kept here. The views and view lists passed in are not stored by
        // this class.
        this.adListener = adEventListener;
    }

    @Override
    public void bindDownloadListener(final Context context, final AdListener adListener) {
        // factory comes from the parent class, and download binding is handed to it along with
        // this ad.
        factory.bindDownload(context, this, adListener);
    }

    @Override
    public View createRootView(final Context context) {
        return createAdView2(context);
    }

    @Override
    public boolean isAppInfoEmpty() {
        final YYAdAppInfo appInfo = getAppInfo();
        // True when appInfo is null, or when none of permissionsUrl, permissionsMap,
        // privacyAgreement, versionName or appName is set. For example, an info whose only field
        // is a non-empty appName gives false.
        return null == appInfo || !(!TextUtils.isEmpty(appInfo.permissionsUrl) || null != appInfo.permissionsMap || !TextUtils.isEmpty(appInfo.privacyAgreement) || !TextUtils.isEmpty(appInfo.versionName) || !TextUtils.isEmpty(appInfo.appName));
    }

    /**
     * The network's own view of the ad (its icon or choices view) placed into the template, or
     * null.
     */
    @Override
    public View createView(final Context context) {
        return createIconView(context);
    }

    /**
     * Returns null by default, so createView yields null unless a subclass overrides this.
     */
    public View createIconView(final Context context) {
        return null;
    }
}
