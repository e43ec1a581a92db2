package com.evveza.sea.ad.reward;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. The boxed fields stay null when absent, so unboxing them can throw.
 */
public class RewardTask {
    @SerializedName("name")
    public String taskName;
    @SerializedName("amount")
    public Integer amount;
    @SerializedName("readTime")
    public Integer readTime;
    @SerializedName("interval")
    public int interval;
    @SerializedName("count")
    public int count;
    @SerializedName("showInRead")
    public Boolean showInRead;
}
