package com.evveza.sea.ad.pricing;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model; the flags are ints, not booleans.
 */
public class PricingConfig {

    //cp名称
    @SerializedName("cpName")
    public String cpName;

    //价格因子
    @SerializedName("priceFactor")
    public int priceFactor;

    //是否需要返回计价信息
    @SerializedName("isReturnInfo")
    public int isReturnInfo;

    //抽样比例
    @SerializedName("samplingRatio")
    public int samplingRatio;

    //唯一标识
    @SerializedName("identify")
    public String identify;
}
