package com.evveza.sea.ad.ed.callback;

import android.view.View;

import com.evveza.sea.ad.pricing.AdBidResult;

/**
 * Runtime handle of a loaded ad, covering load, show state, countdown, exposure and lifecycle.
 */
public interface AdController {

    AdInfo getAdInfo();

    /**
     * The winning bid result is passed in so the load can use the auction outcome.
     */
    void loadAd(int adType, int renderType, String userId, AdBidResult winAd);


    void startCountdown();
    void stopCountdown();

    /**
     * 设置窗口状态
     */
    void setWindowState(int windowState);

    /**
     * 是否展示中
     */
    boolean isShowing();

    /**
     * 是否可以展示广告
     */
    boolean isReady2();

    /**
     * 重新加载广告
     */
    void reload();


    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 查看展示次数
     */
    int getDisplayCount();

    /**
     * 标记广告已经曝光
     */
    void markExposed();

    /**
     * 绑定View
     */
    void attachView(View view);

    /**
     * 暂停
     */
    void pause();

    /**
     * 继续
     */
    void resume();

    /**
     * The meaning of the returned state codes is left to implementations.
     */
    int getState();

    /**
     * The ad info, under the name the splash pool uses.
     */
    default AdInfo getInfo() {
        return getAdInfo();
    }

    /**
     * Still usable: fresh and not used up.
     */
    default boolean isValid() {
        return isShowing() && getAdInfo().isAvailable();
    }

    /**
     * Vertical creative; the layouts pair ads of the same orientation.
     */
    default boolean isVertical() {
        return false;
    }

    /**
     * The price a won bid settles at.
     */
    default void setSettlePrice(int price) {
        setWindowState(price);
    }

    /**
     * Tells a bidding ad it lost; the same notice as loadAd.
     */
    default void notifyLoss(int price, int reason, String winner, AdBidResult result) {
        loadAd(price, reason, winner, result);
    }

    default void sendBidNotice(int price, int reason, String winner, AdBidResult result) {
        loadAd(price, reason, winner, result);
    }
}
