package com.evveza.sea.ad.bidding;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model; any list stays null when its key is absent.
 */
public class BiddingConfig {

    @SerializedName("type")
    public int type;

    @SerializedName("priority_trigger")
    public int priorityTrigger;

    //比价策略开关
    @SerializedName("bidding_hit_logic")
    public int biddingHitLogic;


    //黑名单
    @SerializedName("black_place_list")
    public List<BiddingPlace> blackPlaceList;

    @SerializedName("bd_ecpm_list")
    public List<BiddingPlace> bidEcpmList;

    //比价配置
    @SerializedName("place_list")
    public List<BiddingPlace> placeList;


    //优先级配置
    @SerializedName("cp_title_rank_list")
    public List<String> cpTitleRankList;


    /**
     * An entry pairs a cp and placeId with an integer ecpm.
     */
    public static class BiddingPlace {
        @SerializedName("cp")
        public String cp;

        @SerializedName("ecpm")
        public int ecpm;

        @SerializedName("place_id")
        public String placeId;
    }
}
