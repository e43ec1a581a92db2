package com.evveza.sea.ad.reward;

import com.google.gson.annotations.SerializedName;

/**
 * Package-private fields filled by Gson from the site-prefixed keys; read them through the
 * getters.
 */
public class SiteAdRule {
    @SerializedName("siteChapterEndChapterNum")
    int chapterEndChapterNum;
    @SerializedName("siteBannerEndChapterNum")
    int bannerEndChapterNum;
    @SerializedName("siteChapterChapterNum")
    int chapterNum;

    public int getBannerEndChapterNum() {
        return bannerEndChapterNum;
    }

    public int getChapterEndChapterNum() {
        return chapterEndChapterNum;
    }

    public int getChapterNum() {
        return chapterNum;
    }
}
