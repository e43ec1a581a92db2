/*
 * Base for wrapping a network's ad object as AdInfo: it keeps that object, the request it was
 * loaded for, and the prices and display fields the subclass sets. Most config getters read
 * straight through adSlot.adContent.config, so adSlot and its content must be set before they run.
 * updatePrice turns the network's ecpm plus the configured insured price and bid ratio into the
 * real and sort prices. The last region maps controller-style calls onto hooks that do nothing or
 * return fixed values until a subclass overrides them.
 */
package com.evveza.sea.ad.ed.callback.data;

import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.ad.ed.callback.AdInfo;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.base.BaseAdContainer;
import com.evveza.sea.ad.ed.view.AdView;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAd<T> implements AdInfo {
    /**
     * The network's own ad object, typed by the subclass.
     */
    public T nativeAd;
    public AdRequest2 adSlot;
    protected String cp = "";
    protected String requestId = "";
    protected int ecpm = 0;
    protected int realEcpm;
    protected int sortEcpm;
    protected int averageEcpm;
    protected int insuredEcpm;
    protected int style = 0;
    protected int material = 0;
    protected int behavior = 0;
    protected int adMode = 0;
    protected long loadTime;
    public int meddlePriority;
    protected AdData adData = new AdData();
    protected AdExtra extra = new AdExtra();
    /** Views showing this ad. */
    protected final List<AdView> viewListeners = new ArrayList<>();

    /**
     * Package-private; set through setAdView and null until then.
     */
    BaseAdContainer adView;

    /**
     * Leaves adSlot and nativeAd null and loadTime 0, so getters that go through getSlot() need
     * adSlot set first.
     */
    @Deprecated
    BaseAd() {}


    @Override
    public void setAdMode(int mode) {
        adMode = mode;
    }

    @Override
    public boolean isCustomRender() {
        // Only renderType 1 counts as not custom; 0 or any other value means custom rendering.
        return getSlot().adContent.config.renderType != 1;
    }

    @Override
    public int getAdMode() {
        return adMode;
    }


    @Override
    public int getPriceLevel() {
        return getSlot().adContent.config.priceLevel;
    }

    /**
     * 设置原生广告对象
     */
    public BaseAd(T nativeAd, AdRequest2 adRequest) {
        this.nativeAd = nativeAd;
        this.adSlot = adRequest;
        // Load time is stamped at construction in epoch milliseconds.
        this.loadTime = System.currentTimeMillis();
    }

    public abstract void onAdLoad();

    public abstract void onAdError(int errorCode, String msg);

    public abstract void onAdShow();

    public abstract void onAdClick();

    public abstract void onAdClosed();

    public abstract void onAdDestroy();

    /**
     * 设置请求id
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getLoadTimeout() {
        return getSlot().adContent.config.loadTimeout;
    }

    public void setBehaviorCode(int behaviorCode) {
        this.behavior = behaviorCode;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    /**
     * Stores the network ecpm, refreshes the insured price, then picks the base for the real and
     * sort prices: a bidding ad settles at its own ecpm, any other at the insured price. The sort
     * price scales that base by bidRatio percent with int division, e.g. bidding ecpm 999 and
     * ratio 90 give real 999 and sort 899, while a non-bidding insured 500 and ratio 90 give real
     * 500 and sort 450.
     */
    public void updatePrice(int ecpm) {
        this.ecpm = ecpm;
        // Refreshed on every call, before the branch, so the non-bidding case uses the current
        // config value.
        setInsuredEcpm(adSlot.adContent.config.insuredEcpm);
        if (isBidding()) {
            setRealEcpm(this.ecpm);
            setSortEcpm(this.ecpm * getBidRatio() / 100);
        } else {
            setRealEcpm(insuredEcpm);
            setSortEcpm(insuredEcpm * getBidRatio() / 100);
        }
    }

    @Override
    public AdRequest2 getSlot() {
        return adSlot;
    }

    public void setInsuredEcpm(int insuredEcpm) {
        this.insuredEcpm = insuredEcpm;
    }

    @Override
    public int getSourceType() {
        return getSlot().adContent.config.sourceType;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    @Override
    public String getSourceCode() {
        return getSlot().adContent.config.sourceCode;
    }

    public void setNativeAd(T data) {
        this.nativeAd = data;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int getMeddlePriority() {
        return meddlePriority;
    }

    @Override
    public int getAverageEcpm() {
        return averageEcpm;
    }

    @Override
    public void setMeddlePriority(int meddlePriority) {
        this.meddlePriority = meddlePriority;
    }

    @Override
    public void setRealEcpm(int ecpm) {
        this.realEcpm = ecpm;
    }

    @Override
    public String getSourceName() {
        // Source name and source code both return the configured sourceCode.
        return getSlot().adContent.config.sourceCode;
    }

    @Override
    public int getPriceFloor() {
        return getSlot().adContent.config.priceFloor;
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public String getAdTitle() {
        String title = getAdData().title;
        // A null or empty title falls back to the cp.
        if (TextUtils.isEmpty(title)) {
            title = getCp();
        }
        return title;
    }

    @Override
    public int getSortEcpm() {
        return sortEcpm;
    }

    @Override
    public BaseAdContainer getAdView() {
        return adView;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public void setAdView(BaseAdContainer view) {
        this.adView = view;
    }

    @Override
    public String getSlotId() {
        // Slot id and slot code both return the request's adKey.
        return getSlot().adKey;
    }

    @Override
    public String getCp() {
        return cp;
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public int getMaterial() {
        return material;
    }

    @Override
    public int getStyle() {
        return style;
    }

    @Override
    public int getPlatform() {
        return getSlot().adContent.config.platform;
    }

    @Override
    public boolean isCacheOnly() {
        return false;
    }


    @Override
    public int getFallbackLevel() {
        return 0;
    }


    @Override
    public String getSlotCode() {
        return getSlot().adKey;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getInsuredEcpm() {
        return insuredEcpm;
    }


    @Override
    public int getBidRatio() {
        return getSlot().adContent.config.bidRatio;
    }

    @Override
    public int getAdType() {
        return getSlot().adContent.config.adType;
    }

    @Override
    public int getBehavior() {
        return behavior;
    }

    @Override
    public boolean isBidding() {
        return getSlot().adContent.isBiddingMode();
    }

    @Override
    public boolean isPreload() {
        return getSlot().adContent.config.preload == 1;
    }

    @Override
    public int getExpireTime() {
        return getSlot().adContent.config.expireTime;
    }

    @Override
    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public int getRealEcpm() {
        return realEcpm;
    }

    @Override
    public void setAverageEcpm(int ecpm) {
        averageEcpm = ecpm;
    }

    @Override
    public String getDesc() {
        String title = getAdData().description;
        // A null or empty description falls back to the source code.
        if (TextUtils.isEmpty(title)) {
            title = getSourceCode();
        }
        return title;
    }

    @Override
    public boolean isFinishedBehavior() {
        // Behavior 12 alone marks the finished mode.
        return behavior == 12;
    }

    @Override
    public void setSortEcpm(int ecpm) {
        sortEcpm = ecpm;
    }

    @Override
    public AdExtra getExtra() {
        return extra;
    }

    @Override
    public void addListener(AdView view) {
        // Null views and views already in the list (by equals) are skipped, so each view is held
        // once.
        if (view != null && !viewListeners.contains(view)) {
            viewListeners.add(view);
        }
    }

    public List<AdView> getViewListeners() {
        // Returns the list itself, so changes made through it reach this ad.
        return viewListeners;
    }

    @Override
    public void setBehavior(int behavior) {
        setBehaviorCode(behavior);
    }

    @Override
    public void setLevel(int level) {
        // Writes AdData.level, the field getBidLevel reads.
        adData.level = level;
    }


    // region the load-side setters under the AdMob wrappers' names

    protected int sourceId;

    /**
     * These setters store into existing fields: request ad type into style, channel code into
     * material, from into behavior, extra info into requestId and channel name into cp.
     */
    public void setRequestAdType(int requestAdType) {
        setStyle(requestAdType);
    }

    public void setChannelCode(int channelCode) {
        setMaterial(channelCode);
    }

    public void setFrom(int from) {
        setBehaviorCode(from);
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public int getSourceId() {
        // A sourceId of 0 counts as unset and falls back to the configured sourceType; e.g.
        // sourceId 5 returns 5 whatever the config holds.
        return sourceId != 0 ? sourceId : getSourceType();
    }

    public void setExtraInfo(String extraInfo) {
        setRequestId(extraInfo);
    }

    public void setChannelName(String channelName) {
        setCp(channelName);
    }

    // endregion

    // region controller state; an ad written with the AdMob wrappers' names is driven through these

    /**
     * A lost bid: reportBidding by default.
     */
    public void loadAd(int price, int reason, String winner, AdBidResult result) {
        // A subclass that also implements AdController has its notifyLoss and sendBidNotice
        // defaults routed here and on to reportBidding.
        reportBidding(price, reason, winner, result);
    }

    public void reportBidding(int price, int code, String winAd, AdBidResult result) {
    }

    public void attachView(View view) {
        bindView(view);
    }

    public void bindView(View view) {
    }

    /**
     * Fresh enough to be shown.
     */
    public boolean isShowing() {
        // Goes through isAdValid to isAvailable, which is true here, so a subclass changes
        // freshness by overriding either.
        return isAdValid();
    }

    public boolean isAdValid() {
        return isAvailable();
    }

    public void setWindowState(int price) {
        // AdController's setSettlePrice default reaches setBidPrice through this method when a
        // subclass implements both.
        setBidPrice(price);
    }

    public void setBidPrice(int price) {
    }

    public int getState() {
        // 0 unless getLoadCode is overridden.
        return getLoadCode();
    }

    public int getLoadCode() {
        return 0;
    }

    public void markExposed() {
        // Marking exposure is routed to notifyReady.
        notifyReady();
    }

    public void notifyReady() {
    }

    public int getDisplayCount() {
        return 0;
    }

    public void startCountdown() {
    }

    public void stopCountdown() {
    }

    public boolean isReady2() {
        return true;
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * The ad timed out in its pool.
     */
    public void expire() {
    }

    public void release() {
    }

    public boolean isRewardAd() {
        return false;
    }

    // endregion
}
