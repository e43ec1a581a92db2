package com.evveza.sea.ad.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A site's ad config as the debug screen reads it: the same reply as the dispatch config, with
 * the sources under "adList" (contents) and the extra sources under "extraList".
 */
public class AdSiteConfigResponse {
    public int configId;
    @SerializedName(value = "contents", alternate = {"adList"})
    public List<AdContent2> contents;
    @SerializedName(value = "extraContents", alternate = {"extraList"})
    public List<AdContent2> extraContents;
}
