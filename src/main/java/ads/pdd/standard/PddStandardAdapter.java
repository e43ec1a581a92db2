/*
 * Uses the same pdd-specific ratio, percent and weight logic as the reward adapter, but is built
 * on AdVariantBase. It also exposes the bound ad's source, material type, style, id, type and
 * bidding flag. bindApiAd must run first: the ratio methods fall back to neutral values while
 * apiAd is null, but the delegating getters read apiAd directly and need a bound ad.
 */
package ads.pdd.standard;

import com.evveza.sea.ad.store.AdPrefs;

import app.response.ad.AdRewardBase;
import app.response.ad.AdVariantBase;
import app.ad.api.ApiAd;
import app.ad.sdk.core.util.PriceUtils;

public class PddStandardAdapter extends AdVariantBase {

    /**
     * 拼多多广告返回 0.74，其余返回 1
     */
    @Override
    public float getStandardRatio() {
        if (apiAd == null) {
            return 1.0f;
        }
        if ("pdd".equals(apiAd.getPlatformName())) {
            return 0.74f;
        }
        return 1.0f;
    }

    /**
     * 取拼多多的价值百分比数值，为 0 时取 AdPrefs 中的值
     */
    @Override
    public float getPddPercentValue() {
        if (apiAd == null || !"pdd".equals(apiAd.getPlatformName())) {
            return 1.0f;
        }
        // Takes the platform price from PriceUtils. Exactly 0 means no value, and the AdPrefs
        // setting takes its place.
        float pddPercent = PriceUtils.getPriceByPlatform(apiAd.getPlatformName());
        if (0.0f == pddPercent) {
            return AdPrefs.getPddPercent();
        }
        return pddPercent;
    }

    /**
     * 拼多多广告返回 0.75，其余返回 1
     */
    @Override
    public float getFallbackRatio() {
        if (apiAd == null) {
            return 1.0f;
        }
        if ("pdd".equals(apiAd.getPlatformName())) {
            return 0.75f;
        }
        return 1.0f;
    }

    /**
     * 是否拼多多广告
     */
    @Override
    public boolean isPddAd() {
        if (apiAd == null) {
            return false;
        }
        return "pdd".equals(apiAd.getPlatformName());
    }

    /**
     * 按广告样式值计算权重
     */
    @Override
    public void bindApiAd(ApiAd nativeObj) {
        super.bindApiAd(nativeObj);
        // A null ad still reaches the superclass first, then is skipped here, so no weight is
        // computed from it.
        if (nativeObj == null) {
            return;
        }
        int adStyle = nativeObj.getAdStyle();
        if (adStyle <= 0) {
            return;
        }
        weight = adStyle * 0.1f;
        if (nativeObj instanceof AdRewardBase) {
            if (weight <= 0) {
                weight = 1.0f;
            }
        }
    }

    /**
     * The getters from here down forward straight to apiAd with no null check, so they need an
     * earlier bindApiAd call with a non-null ad.
     */
    @Override
    public String getSourceName() {
        return apiAd.getSourceName();
    }

    @Override
    public int getMaterialType() {
        return apiAd.getMaterialType();
    }

    @Override
    public int getAdStyle() {
        return apiAd.getAdStyle();
    }

    @Override
    public boolean hasAdStyle() {
        // Applies the same positive-style rule that bindApiAd uses before it sets weight.
        return apiAd.getAdStyle() > 0;
    }

    @Override
    public String getAdId() {
        return apiAd.getId();
    }

    @Override
    public int getAdType() {
        return apiAd.getAdType();
    }

    /**
     * 是否bidding广告
     */
    @Override
    public boolean isBidding() {
        return apiAd.isBidding();
    }
}
