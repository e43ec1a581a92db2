/*
 * Adapts a network reward ad, held by the BaseAd parent, to the SDK's callbacks. Each on... hook
 * may first record a tracking event and a debug log, and then forwards to the RewardAdListener set
 * by setRewardListener. Every forward returns quietly while no listener is set, so events that
 * arrive before setRewardListener are dropped, not queued. The object is its own AdInfo, so the
 * log fields are read from its own getters. notifyReward and notifyRewardError pass the reward
 * outcome to the listener in the same way.
 */
package com.evveza.sea.ad.nativead.reward;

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

public abstract class BaseRewardAd<T> extends BaseAd<T> implements RewardAdContract {

    /**
     * Null until setRewardListener runs, and each callback below checks it before use.
     */
    public RewardAdListener rewardListener;

    final String logTag = "YYRewardObj";


    public BaseRewardAd(T nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    /**
     * Tracks with the flag true, writes a timestamped debug log when it is enabled, and then calls
     * the listener's onAdClicked. Unlike BaseNativeAd, tracking here does not consult the slot's
     * forbidEventAnalysis flag.
     */
    @Override
    public void onAdLoad() {
            AdTracker.trackAdEvent(this, true);
            if (AdManager.config.enabled) {
                // The log reads adSlot.adContent.placement and getAdInfo().getAdData().usedSlot.
                // All of these must be non-null whenever AdManager.config.enabled is set, or
                // building the message throws.
                YYLog.logD(logTag, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS",
                        Locale.CHINA).format(new Date(System.currentTimeMillis())) + "广告发生点击 " + "广告位: " + this.adSlot.adContent.placement.placementId + " 广告商: " + this.getAdInfo().getCp()
                        + " 实际的厂商: " + this.getAdInfo().getAdTitle() + "[" + this.getAdInfo().getDesc() + "] 配置代码位: " + this.getAdInfo().getSourceCode()
                        + " 实际请求代码位: " + this.getAdInfo().getSourceName() + " 请求Id: " + this.getAdInfo().getSlotId()
                        + " 实际请求Id: " + this.getAdInfo().getSlotCode() + " 实际使用广告位: " + this.getAdInfo().getAdData().usedSlot);
            }

        if (null == rewardListener) {
            return;
        }

        rewardListener.onAdClicked(this);
    }

    @Override
    public void onAdError(int code, String message) {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onError(code, message);
    }

    /**
     * Tracks with the flag false and logs without a timestamp. It then reports onAdReady, so
     * tracking happens even when no listener is set.
     */
    @Override
    public void onAdShow() {
            AdTracker.trackAdEvent(this, false);
            if (AdManager.config.enabled) {
                YYLog.logD(logTag, "广告曝光 " + "广告位: " + this.adSlot.adContent.placement.placementId + " 广告商: " + this.getAdInfo().getCp()
                        + " 实际的厂商: " + this.getAdInfo().getAdTitle() + "[" + this.getAdInfo().getDesc() + "] 配置代码位: " + this.getAdInfo().getSourceCode()
                        + " 实际请求代码位: " + this.getAdInfo().getSourceName() + " 请求Id: " + this.getAdInfo().getSlotId()
                        + " 实际请求Id: " + this.getAdInfo().getSlotCode() + " 实际使用广告位: " + this.getAdInfo().getAdData().usedSlot);
            }

        if (null == rewardListener) {
            return;
        }
        rewardListener.onAdReady(this);
    }

    /**
     * Forwards to the listener's onAdClosed. The next hooks forward in turn to onAdLoaded,
     * onAdDestroyed and onStartDownload.
     */
    @Override
    public void onAdClick() {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onAdClosed();
    }

    @Override
    public void onAdClose() {
            // trackAdClose runs before the listener check, so a close is recorded even with no
            // listener.
            AdTracker.trackAdClose(this);
            if (AdManager.config.enabled) {
                YYLog.logD(logTag, "广告关闭 " + "广告位: " + this.adSlot.adContent.placement.placementId + " 广告商: " + this.getAdInfo().getCp()
                        + " 实际的厂商: " + this.getAdInfo().getAdTitle() + "[" + this.getAdInfo().getDesc() + "] 配置代码位: " + this.getAdInfo().getSourceCode()
                        + " 实际请求代码位: " + this.getAdInfo().getSourceName() + " 请求Id: " + this.getAdInfo().getSlotId()
                        + " 实际请求Id: " + this.getAdInfo().getSlotCode() + " 实际使用广告位: " + this.getAdInfo().getAdData().usedSlot);
            }
        if (null == rewardListener) {
            return;
        }
        rewardListener.onAdLoaded(this);
    }

    @Override
    public void onAdClosed() {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onAdDestroyed();
    }

    @Override
    public void onAdDestroy() {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onStartDownload();
    }

    public void notifyReward() {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onReward();
    }

    /**
     * Passes the code and message through unchanged, and drops them when no listener is set.
     */
    public void notifyRewardError(final int errorCode, final String errorMsg) {
        if (null == rewardListener) {
            return;
        }
        rewardListener.onRewardError(errorCode, errorMsg);
    }

    @Override
    @CallSuper
    public void destroy() {
        this.nativeAd = null;
    }

    /**
     * Returns this object, so the getAdInfo() calls in the logs read this ad's own AdInfo getters.
     */
    @Override
    public AdInfo getAdInfo() {
        return this;
    }

    /**
     * The Activity is not kept. Only the listener is stored, and it replaces any earlier one.
     */
    @Override
    public void setRewardListener(final Activity context, final RewardAdListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Reloading hands this ad to RewardAdUtils.bindAd.
     */
    @Override
    public void reload() {
        RewardAdUtils.bindAd(this);
    }
}
