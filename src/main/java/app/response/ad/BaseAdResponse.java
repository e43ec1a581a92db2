/*
 * Wraps one bound ApiAd and answers the NativeAdApi price, identity and lifecycle calls by
 * delegating to it. bindNativeAd has to run first; before that and after onDestroy, most methods
 * return a neutral 0, empty string, false or 1f instead of touching the ad. Pricing runs from
 * getBidPrice (the ad's bid level) to getFinalPrice (scaled by the slot's ecpmPercent). It ends at
 * notifyBidSuccess, which puts either the runner-up price or, when the slot's bivalence flag is
 * set, a computed settle price on the ad.
 */
package app.response.ad;

import android.util.Log;

import com.evveza.common.YYLog;

import app.ad.api.ApiAd;
import app.ad.sdk.core.AppConfig;
import app.response.BridgeSlot;

/**
 * 此类作为统一处理广告返回的实例
 */
public abstract class BaseAdResponse implements NativeAdApi{

    private static final String TAG = "ApiBaseResponse";
    /**
     * ratio is the slot's ratioTenths scaled by 0.1, so 15 becomes 1.5; bindApiAd copies the final
     * value into weight.
     */
    public float ratio = 0;
    public ApiAd nativeAd;
    /**
     * The same ad and weight under the names the Pdd adapters use; set with nativeAd and ratio.
     */
    public ApiAd apiAd;
    public float weight = 0;

    /**
     * 拼多多二价时的比例
     *
     * @return 未配置时返回 1
     */
    public float getEcpmPercent() {
        // Returns 1f only when there is no ad or no bridge slot. A slot's stored value, even 0, is
        // returned as is, and getFinalPrice multiplies by it.
        if (nativeAd == null) {
            return 1f;
        }
        BridgeSlot slot = nativeAd.getBridgeSlot();
        if (slot == null) {
            return 1f;
        }
        return slot.ecpmPercent;
    }

    public float getPercent() {
        if (nativeAd == null) {
            return 1f;
        }
        BridgeSlot slot = nativeAd.getBridgeSlot();
        if (slot == null) {
            return 1f;
        }
        return slot.percent;
    }

    public float getWindPercent() {
        if (nativeAd == null) {
            return 1f;
        }
        BridgeSlot slot = nativeAd.getBridgeSlot();
        if (slot == null) {
            return 1f;
        }
        return slot.windPercent;
    }

    /**
     * Without an ad this is false; otherwise the slot's flag decides whether notifyBidSuccess
     * computes a settle price or passes the runner-up price through.
     */
    public boolean isBivalence() {
        if (nativeAd == null) {
            return false;
        }
        return nativeAd.getBridgeSlot().bivalence;
    }

    /**
     * Binds the ad; subclasses that weigh the ad themselves override bindApiAd.
     */
    public void bindNativeAd(ApiAd ad) {
        bindApiAd(ad);
    }

    public void bindApiAd(ApiAd ad) {
        this.nativeAd = ad;
        this.apiAd = ad;
        // ad must be non-null because its ApiSlot is read here. For AdRewardBase instances a ratio
        // of 0 or below becomes 1, so ratioTenths 0 gives weight 1 there but 0 elsewhere.
        this.ratio = ad.getApiSlot().ratioTenths * 0.1f;
        if (this instanceof AdRewardBase && ratio <= 0) {
            // 未配置比率时按 1 处理
            ratio = 1f;
        }
        this.weight = ratio;
    }

    /**
     * The ad object this wrapper carries (null once destroyed).
     */
    public ApiAd getApiAd() {
        return nativeAd;
    }

    @Override
    public int getBidFloor() {
        if (nativeAd == null || nativeAd.getApiSlot() == null) {
            return 0;
        }
        return nativeAd.getApiSlot().bidFloor;
    }

    // region ratios and facts of the bound ad, as the platform adapters refine them
    public float getStandardRatio() {
        // These four members return constant defaults that subclasses may override; nothing in
        // this class calls them.
        return 1f;
    }

    public float getFallbackRatio() {
        return 1f;
    }

    public float getPddPercentValue() {
        return 1f;
    }

    public boolean isPddAd() {
        return false;
    }

    public String getSourceName() {
        return nativeAd == null ? "" : nativeAd.getSourceName();
    }

    public int getMaterialType() {
        return nativeAd == null ? 0 : nativeAd.getMaterialType();
    }

    public int getAdStyle() {
        return nativeAd == null ? 0 : nativeAd.getAdStyle();
    }

    public boolean hasAdStyle() {
        return getAdStyle() > 0;
    }

    public String getAdId() {
        return getId();
    }

    public boolean isBidding() {
        return nativeAd != null && nativeAd.isBidding();
    }
    // endregion

    @Override
    public void notifyBidFailure(int runnerUpPrice, int bidFailureCode, String extMsg) {
        if (nativeAd == null) {
            return;
        }
        // The runner-up price, failure code and message go to the ad's reportAction unchanged.
        nativeAd.reportAction(runnerUpPrice, bidFailureCode, extMsg);
    }

    @Override
    public String getPlacementId() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.getRequestId();
    }

    @Override
    public String getDspName() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.getButtonText();
    }

    /**
     * Written only on the bivalence path of notifyBidSuccess; otherwise it stays 0, and
     * getSettlePrice returns that 0.
     */
    int settlePrice;

    /**
     * 竞胜成功
     *
     * @param runnerUpSettlePrice 第二名竞价 点位
     */
    @Override
    public void notifyBidSuccess(final int runnerUpSettlePrice) {
        if (nativeAd == null) {
            YYLog.logD(TAG, "biddingSuccess return: ");
            return;
        }
        if (isBivalence()) {
            YYLog.logD(TAG, "isBivalence: ");
            settlePrice = computeSettlePrice(runnerUpSettlePrice);
            // The computed price is kept in settlePrice and also set on the ad.
            nativeAd.setPrice(settlePrice);
            return;
        }
        YYLog.logD(TAG, "isBivalence false");
        nativeAd.setPrice(runnerUpSettlePrice);
    }

    @Override
    public boolean isAvailable() {
        if (nativeAd == null) {
            return false;
        }
        // True only when a bound ad reports itself as a video ad.
        return nativeAd.isVideoAd();
    }

    /**
     * 获取该广告报价
     */
    @Override
    public int getFinalPrice() {
        if (nativeAd == null) {
            return 0;
        }
        YYLog.logD("YYDspNativeAdObj", "广告商dsp" + nativeAd.getButtonText() + " 广告返回价格:" + getBidPrice() + " 比例（仅拼多多二价使用）: " + getEcpmPercent() + " 权重:" + nativeAd.getMaterialType() / 100f);
        YYLog.logD("YYDspNativeAdObj", "返回的价格：" + (int) (getBidPrice() * getEcpmPercent()));
        // For example, bid level 1000 with ecpmPercent 0.9 gives 900; the int cast truncates any
        // fraction.
        return (int) (getBidPrice() * getEcpmPercent());
    }


    /**
     * 获取二价价格
     */
    @Override
    public int getSettlePrice() {
        return settlePrice;
    }


    @Override
    public int getPriceLevel() {
        if (nativeAd == null) {
            return 0;
        }
        return nativeAd.getClickType();
    }

    /**
     * 获取广告类型
     */
    @Override
    public int getAdType() {
        if (nativeAd == null) {
            return 0;
        }
        return nativeAd.getAdType();
    }

    @Override
    public String getId() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.getId();
    }

    /**
     * 体量报价
     */
    @Override
    public int getBidPrice() {
        if (nativeAd == null) {
            return 0;
        }
        return nativeAd.getBidLevel();
    }

    @Override
    public void onDestroy() {
        if (nativeAd == null) {
            return;
        }
        nativeAd.onDestroy();

        // Both aliases are cleared so later calls hit the null guards, and a second onDestroy
        // returns without touching the ad.
        nativeAd = null;
        apiAd = null;
    }

    @Override
    public void onPause() {
        if (nativeAd == null) {
            return;
        }
        nativeAd.onPause();
    }

    @Override
    public void onResume() {
        if (nativeAd == null) {
            return;
        }
        nativeAd.onResume();
    }


    @Override
    public int getErrorCode() {
        if (nativeAd == null) {
            return 0;
        }
        return nativeAd.getMaterialHeight();
    }

    /**
     * 根据竞价方式和相应的比例 计算自身结算价
     */
    public int computeSettlePrice(int lowerPrice) {
        if (nativeAd == null) {
            return 0;
        }
        float withPercent = getWindPercent();
        if (lowerPrice <= 0) {
            // With no positive runner-up price, the result is the final price divided by
            // windPercent, so 900 with windPercent 1.5 gives 600.
            return (int) (getFinalPrice() / withPercent);
        }
        float percent = getPercent();

        // 测试输出
        if (AppConfig.settings.debug) {
            if ("pdd".equals(nativeAd.getButtonText())) {
                Log.d("pddBidding", "开始拼多多二价处理 拼多多报价：" + getBidPrice() + " 拼多多真实价格: " + getFinalPrice() + " 排名第二价格: " + lowerPrice + " 百分比：" + percent + " windPercent：" + withPercent + " 排名第二的价格：" + lowerPrice + " 结算价格：" + (int) ((((getFinalPrice() - lowerPrice) * percent) + lowerPrice) / withPercent));
            } else if ("meituan".equals(nativeAd.getButtonText())) {
                Log.d("mtBidding", "开始美团二价处理 美团报价：" + getBidPrice() + " mt真实价格: " + getFinalPrice() + " 排名第二价格: " + lowerPrice + " 百分比：" + percent + " windPercent：" + withPercent + " 排名第二的价格：" + lowerPrice + " 结算价格：" + (int) ((((getFinalPrice() - lowerPrice) * percent) + lowerPrice) / withPercent));
            }
        }
        // Adds percent of the gap between this ad's final price and the runner-up price to the
        // runner-up price, then divides by windPercent. Final 900, runner-up 600, percent 0.5 and
        // windPercent 1 give (300 × 0.5 + 600) / 1 = 750.
        return (int) ((((getFinalPrice() - lowerPrice) * percent) + lowerPrice) / withPercent);
    }
}
