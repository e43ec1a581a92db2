/*
 * Contract for an ad wrapper: bid prices and win or loss callbacks, identity, and the pause,
 * resume and destroy lifecycle. BaseAdResponse implements it by delegating to a bound ad.
 */
package app.response.ad;

/**
 * 适配各家接口 都实现该接口
 * 作为sdk统一的出口
 */
public interface NativeAdApi {

    void notifyBidFailure(int runnerUpPrice, int bidFailureCode, String extMsg);

    String getPlacementId();

    String getDspName();

    /**
     * 竞胜成功才会执行此方法
     */
    void notifyBidSuccess(int price);

    boolean isAvailable();

    /**
     * 获取用于体量比价的最终报价
     */
    int getFinalPrice();

    /**
     * 获取最终结算价格
     */
    int getSettlePrice();

    int getPriceLevel();

    /**
     * 获取广告类型
     */
    int getAdType();

    String getId();

    /**
     * 获取该广告请求竞价
     */
    int getBidPrice();

    void onDestroy();

    /**
     * 暂停广告
     */
    void onPause();

    /**
     * 广告生命周期继续
     */
    void onResume();

    int getErrorCode();

    int getBidFloor();

}
