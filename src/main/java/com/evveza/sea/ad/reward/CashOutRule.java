package com.evveza.sea.ad.reward;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for exchange rules; fields default to 0 when their keys are absent.
 */
public class CashOutRule {
    @SerializedName("id")
    public  int id;
    //首次广告兑换间隔天数
    @SerializedName("firstDay")
    public  int firstDay;
    //广告二次兑换间隔天数
    @SerializedName("normalDay")
    public  int normalDay;
    //首次看广告兑换数量
    @SerializedName("firstAmount")
    public  int firstAmount;
    //常规广告兑换数量
    @SerializedName("normalAmount")
    public  int normalAmount;
    @SerializedName("convertStatus")
    public  int convertStatus;

}
