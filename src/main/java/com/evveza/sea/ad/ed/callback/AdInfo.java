package com.evveza.sea.ad.ed.callback;

import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.container.BaseAdContainer;

/**
 * Read-only view of one loaded ad, plus the few pricing and display fields the bidding flow
 * updates later.
 */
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
     * Writes the value that getAdMode returns.
     */
    void setAdMode(int mode);

    /**
     * 数据
     */
    AdData getAdData();


    /**
     * True when the slot's render type is anything other than 1.
     */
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


}
