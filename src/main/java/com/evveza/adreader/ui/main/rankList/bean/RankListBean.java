/*
 * Gson model for one rank list entry; each of its six reply keys fills the public field of the
 * same name, and missing keys leave ints at 0 and strings null.
 */
package com.evveza.adreader.ui.main.rankList.bean;

import com.google.gson.annotations.SerializedName;

public class RankListBean {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type;

    @SerializedName("classifyId")
    public int classifyId;      // 分类id

    @SerializedName("value")
    public String value;

    @SerializedName("trace")
    public String trace;

}
