/*
 * Maps one JSON book entry to public fields through Gson, with no behaviour beyond the field
 * mapping.
 */
package com.evveza.adreader.ui.search.ew;

import com.google.gson.annotations.SerializedName;

public class SearchBook {

    @SerializedName("id")
    public int id;
    @SerializedName("bookName")
    public String bookName;
    @SerializedName("bookPic")
    public String bookPic;
    @SerializedName("title")
    public String title;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("iconUrl")
    public String iconUrl;
    /**
     * Reads the JSON key spelled jumUrl into the field jumpUrl; editing this annotation changes
     * which key is read.
     */
    @SerializedName("jumUrl")
    public String jumpUrl;
    @SerializedName("isVipFree")
    public int isVipFree;

    @SerializedName("style")
    public int style = 0;


}
