/*
 * Describes one loaded ad to the pools and layouts: its request, source config, prices, display
 * fields and per-ad state. The abstract getters are filled in by the ad class (BaseAd here),
 * mostly from the request's adContent config. The default methods give those same few values under
 * other names, so callers with different naming all read one source. A few defaults derive values:
 * priority and onlyUseSite fall back to 0 without a request or content, the network cp, name and
 * placement fall back through AdData fields to the configured values, and getRewardData writes
 * siteId into an unset viewId.
 */
package com.evveza.sea.ad.ed.callback;

import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.ed.callback.data.AdExtra;
import com.evveza.sea.ad.ed.callback.data.PlaceInfo;
import com.evveza.sea.ad.ed.view.AdView;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.base.BaseAdContainer;

public interface AdInfo {

    /**
     * adKey
     */
    String getSlotId();

    /**
     * code
     */
    String getSlotCode();

    /**
     * 广告标题
     */
    String getAdTitle();

    /**
     * 广告描述
     */
    String getDesc();

    /**
     * ecpm
     */
    int getEcpm();

    /**
     * 广告行为
     */
    int getBehavior();

    /**
     * 广告样式
     */
    int getStyle();

    /**
     * 素材类型
     */
    int getMaterial();

    /**
     * How the material is shown: 2 for video, otherwise images (the material type).
     */
    default int getDisplayMode() {
        return getMaterial();
    }



    void setAdMode(int mode);

    /**
     * 数据
     */
    AdData getAdData();


    boolean isCustomRender();


    void setAdView(BaseAdContainer view);

    /**
     * 广告组件
     */
    BaseAdContainer getAdView();

    /**
     * 请求id
     */
    String getRequestId();

    /**
     * 广告模式
     */
    int getAdMode();

    /**
     * 加载时间
     */
    long getLoadTime();

    /**
     * 是否可用
     */
    boolean isAvailable();

    /**
     * 查看成交价
     */
    int getRealEcpm();

    /**
     * 设置平均ecpm
     */
    void setAverageEcpm(int ecpm);

    /**
     * 查看平均ecpm
     */
    int getAverageEcpm();

    /**
     * 保底回传级别
     */
    int getFallbackLevel();

    /**
     * 广告类型
     */
    int getAdType();

    /**
     * 过期时间
     */
    int getExpireTime();

    /**
     * 加载超时时间
     */
    int getLoadTimeout();

    /**
     * 是否预加载
     */
    boolean isPreload();

    /**
     * 设置中介优先级
     */
    void setMeddlePriority(int rank);

    /**
     * 查看中介优先级
     */
    int getMeddlePriority();

    /**
     * 设置成交价
     */
    void setRealEcpm(int price);

    /**
     * 是否原声缓存
     */
    boolean isCacheOnly();

    /**
     * 是否竞价广告
     */
    boolean isBidding();

    /**
     * 广告源类型
     */
    int getSourceType();

    /**
     * 广告源Code
     */
    String getSourceCode();

    /**
     * 查看 cp
     */
    String getCp();


    /**
     * 广告加载配置
     */
    AdRequest2 getSlot();

    /**
     * 广告源名称
     */
    String getSourceName();



    /**
     * 查看保险价
     */
    int getInsuredEcpm();

    /**
     * 查看底价
     */
    int getPriceFloor();




    /**
     * 查看原价
     */
    int getPriceLevel();

    /**
     * 查看竞争系数
     */
    int getBidRatio();

    /**
     * 查看平台
     */
    int getPlatform();

    /**
     * 查看排序价格
     */
    int getSortEcpm();

    /**
     * 查看终局模式
     */
    boolean isFinishedBehavior();

    /**
     * 设置排序的分
     */
    void setSortEcpm(int ecpm);

    /**
     * The pools' per-ad state.
     */
    AdExtra getExtra();

    /**
     * A view showing this ad; it is told when the ad is destroyed.
     */
    void addListener(AdView view);

    /**
     * The fallback level the ad settles at.
     */
    void setLevel(int level);

    /**
     * The ad's behavior code (11 installed app, 13 mini program, 14 e-commerce).
     */
    void setBehavior(int behavior);

    /**
     * Priority from the source config; higher is served first.
     */
    default int getPriority() {
        // A missing request or adContent gives 0, so such an ad ranks after any with a positive
        // configured priority.
        AdRequest2 slot = getSlot();
        return slot == null || slot.adContent == null ? 0 : slot.adContent.info.priority;
    }

    default boolean isReady() {
        return isAvailable();
    }

    default AdRequest2 getRequest() {
        return getSlot();
    }

    default AdRequest2 getPlacement() {
        return getSlot();
    }

    /**
     * The request the reward is counted for; its viewId is the reward position.
     */
    default AdRequest2 getRewardData() {
        AdRequest2 slot = getSlot();
        // A viewId of 0 counts as unset and is overwritten with siteId on the request object
        // itself, so later readers of that request see the change too; e.g. viewId 0 with siteId 7
        // leaves viewId 7, while viewId 3 stays 3.
        if (slot != null && slot.viewId == 0) {
            slot.viewId = slot.siteId;
        }
        return slot;
    }

    default PlaceInfo getPlaceInfo() {
        AdRequest2 slot = getSlot();
        // Pairs the request's siteId (0 without a request) with the configured source code.
        return new PlaceInfo(slot == null ? 0 : slot.siteId, getSourceCode());
    }

    default AdExtra getPoolInfo() {
        return getExtra();
    }

    default int getSortPrice() {
        return getSortEcpm();
    }

    default void setAdjustedPrice(int price) {
        setSortEcpm(price);
    }

    default int getFloorPrice() {
        return getPriceFloor();
    }

    default int getRealPrice() {
        return getRealEcpm();
    }

    /**
     * Bid price and bid token both report the network's ecpm, not the sort or settled price.
     */
    default int getBidPrice() {
        return getEcpm();
    }

    default int getBidToken() {
        return getEcpm();
    }

    default int getAveragePrice() {
        return getAverageEcpm();
    }

    default int getPriceWeight() {
        return getBidRatio();
    }

    default boolean isRealBidding() {
        return isBidding();
    }

    default boolean isAuctionLocked() {
        // BaseAd returns the same AdExtra object each time, so the lock read here is the one the
        // pools set on this ad.
        return getExtra().auctionLocked;
    }

    default int getBidLevel() {
        // Bid level lives in AdData.level, the same field BaseAd.setLevel writes.
        return getAdData().level;
    }

    default void setBidLevel(int level) {
        getAdData().level = level;
    }

    default String getCpName() {
        return getCp();
    }

    default String getAdCpName() {
        return getCp();
    }

    /**
     * The actual cp is the network behind the mediation; the actual cp name goes through
     * getNetworkName, which prefers the network's display name.
     */
    default String getActualCp() {
        return getNetworkCp();
    }

    default String getActualCpName() {
        return getNetworkName();
    }

    /**
     * The network behind the mediation, the cp itself when there is none.
     */
    default String getNetworkCp() {
        // Non-empty networkSource wins, then non-empty adSource, then the configured cp; null and
        // empty count alike, so with AdData's empty defaults the result is getCp(). E.g. an empty
        // networkSource and an adSource of x give x.
        AdData data = getAdData();
        if (data.networkSource != null && data.networkSource.length() > 0) return data.networkSource;
        if (data.adSource != null && data.adSource.length() > 0) return data.adSource;
        return getCp();
    }

    default String getNetworkCpName() {
        return getNetworkCp();
    }

    default String getNetworkName() {
        AdData data = getAdData();
        // Without a networkName this uses the getNetworkCp chain, so it can end at the configured
        // cp.
        return data.networkName != null && data.networkName.length() > 0 ? data.networkName : getNetworkCp();
    }

    default String getPlatformId() {
        return getNetworkName();
    }

    default String getNetworkPlaceId() {
        // Prefers placementId, then adSourcePlace, then getSourceName, which BaseAd reads from the
        // configured sourceCode.
        AdData data = getAdData();
        if (data.placementId != null && data.placementId.length() > 0) return data.placementId;
        if (data.adSourcePlace != null && data.adSourcePlace.length() > 0) return data.adSourcePlace;
        return getSourceName();
    }

    /**
     * The configured ids here return the source code from config, while the real and request ids
     * below return the unit the network served.
     */
    default String getConfigPlaceId() {
        return getSourceCode();
    }

    default String getConfigPosId() {
        return getSourceCode();
    }

    default String getPlaceId() {
        return getSourceCode();
    }

    default String getRealPlaceId() {
        return getNetworkPlaceId();
    }

    default String getRealPosId() {
        return getNetworkPlaceId();
    }

    default String getRequestPlaceId() {
        return getNetworkPlaceId();
    }

    default String getAdKey() {
        return getSlotId();
    }

    /**
     * The loser cp is the slot's adKey via getAdKey, not the cp value.
     */
    default String getLoserCp() {
        return getAdKey();
    }

    default String getTraceId() {
        return getRequestId();
    }

    default long getCreateTime() {
        return getLoadTime();
    }

    default int getStyleType() {
        return getStyle();
    }

    default int getSourceId() {
        return getSourceType();
    }

    /**
     * The site the ad may only be used for (0: any site).
     */
    default int getOnlyUseSite() {
        // A missing request or adContent gives 0, which lets the ad be used for any site.
        AdRequest2 slot = getSlot();
        return slot == null || slot.adContent == null ? 0 : slot.adContent.info.onlyUseSite;
    }
}
