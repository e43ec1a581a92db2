package com.evveza.sea.ad.click;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model; clickList may be null when the key is absent.
 */
public class ClickPlan {
    @SerializedName("clickList")
    public List<ClickItem> clickList;
    @SerializedName("simpleData")
    public String simpleData;
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("autoClickTime")
    public int autoClickTime;

    /**
     * Per-cp counts keyed by the cp string.
     */
    public static class ClickItem {
        @SerializedName("cp")
        public String cp;
        @SerializedName("bannerCount")
        public int bannerCount;
        @SerializedName("rectCount")
        public int rectCount;
        @SerializedName("fullCount")
        public int fullCount;
    }
}
