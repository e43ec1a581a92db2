/*
 * Parses a search result JSON object into public Gson-mapped fields: a total count, a list of
 * matched books and a list of recommended books. ResultBook has source, originBookName,
 * isMatchAll, jumpUrl and tipsStyle on top of the fields it shares with RecommendBook. The two
 * share no supertype.
 */
package com.evveza.adreader.ui.search.ew;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    /**
     * Taken from the key count as sent; no code here ties it to the size of list.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("list")
    public List<ResultBook> list;
    @SerializedName("recommendList")
    public List<RecommendBook> recommendList;

    public static class ResultBook {
        @SerializedName("id")
        public int id;
        @SerializedName("bookName")
        public String bookName;
        @SerializedName("bookPic")
        public String bookPic;
        @SerializedName("authorId")
        public int authorId;
        @SerializedName("authorName")
        public String authorName;
        @SerializedName("fullFlag")
        public int fullFlag;
        @SerializedName("words")
        public int words;
        @SerializedName("wordsDesc")
        public String wordsDesc;
        @SerializedName("intro")
        public String intro;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("tag")
        public String tag;
        @SerializedName("source")
        public int source;
        /**
         * Private with accessors, yet Gson still reads it through reflection like the public
         * fields around it.
         */
        @SerializedName("originBookName")
        private String originBookName;
        @SerializedName("isMatchAll")
        public int isMatchAll;

        @SerializedName("jumpUrl")
        public String jumpUrl;
        /**
         * The initializer equals int's default of 0. The class has an implicit no-arg constructor,
         * which Gson runs, so a missing tipsStyle reads 0.
         */
        @SerializedName("tipsStyle")
        public int tipsStyle = 0;

        public String getOriginBookName() {
            return originBookName;
        }

        public void setOriginBookName(String originBookName) {
            this.originBookName = originBookName;
        }
    }

    public static class RecommendBook {

        @SerializedName("id")
        public int id;
        @SerializedName("bookName")
        public String bookName;
        @SerializedName("bookPic")
        public String bookPic;
        @SerializedName("authorId")
        public int authorId;
        @SerializedName("authorName")
        public String authorName;
        @SerializedName("fullFlag")
        public int fullFlag;
        @SerializedName("words")
        public int words;
        @SerializedName("wordsDesc")
        public String wordsDesc;
        @SerializedName("intro")
        public String intro;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("tag")
        public String tag;

    }

}
