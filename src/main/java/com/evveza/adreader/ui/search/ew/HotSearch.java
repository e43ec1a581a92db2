/*
 * Holds a JSON object with two top-level arrays, one of book records and one of keyword strings.
 * Gson fills the public fields by matching each JSON key to the name in its @SerializedName
 * annotation. There is no logic here, so callers read the fields directly. A key missing from the
 * JSON leaves a list field null and an int field at 0, so readers must check lists for null before
 * iterating.
 */
package com.evveza.adreader.ui.search.ew;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotSearch {

    /**
     * Null, not empty, when the JSON omits the key; an empty JSON array gives an empty list.
     */
    @SerializedName("hotBookList")
    public List<HotBook> hotBookList;
    /**
     * Each element is read as a string; an object or array element makes Gson throw while parsing.
     */
    @SerializedName("hotKeywordList")
    public List<String> hotKeywordList;

    /**
     * One element of hotBookList. As a static nested class with only the implicit no-arg
     * constructor, Gson can create it directly, and every field is set only from the JSON.
     */
    public static class HotBook {
        /**
         * The int fields here stay 0 when their key is absent, so an explicit 0 cannot be told
         * apart from a missing value.
         */
        @SerializedName("id")
        public int id;
        @SerializedName("bookName")
        public String bookName;
        @SerializedName("bookPic")
        public String bookPic;
        @SerializedName("wapBookId")
        public int wapBookId;
        @SerializedName("authorId")
        public int authorId;
        @SerializedName("authorName")
        public String authorName;
        @SerializedName("iconId")
        public int iconId;
        @SerializedName("classify")
        public int classify;
        @SerializedName("copyrightId")
        public int copyrightId;
        @SerializedName("readers")
        public int readers;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("isVipFree")
        public int isVipFree;
        @SerializedName("sectionId")
        public int sectionId;
        @SerializedName("templateIds")
        public String templateIds;
        @SerializedName("blindZone")
        public String blindZone;
        @SerializedName("isGoRead")
        public int isGoRead;
        @SerializedName("manReaders")
        public int manReaders;
        @SerializedName("startTime")
        public String startTime;
        @SerializedName("endTime")
        public String endTime;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("isFee")
        public int isFee;
        @SerializedName("readerDesc")
        public String readerDesc;
        @SerializedName("protagonist")
        public String protagonist;
        @SerializedName("tag")
        public String tag;
        @SerializedName("updateTime")
        public String updateTime;
        @SerializedName("cpsBookUpdateTime")
        public String cpsBookUpdateTime;
        @SerializedName("words")
        public int words;
        @SerializedName("intro")
        public String intro;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("status")
        public int status;
        @SerializedName("fullFlag")
        public int fullFlag;
        @SerializedName("hide")
        public int hide;
        @SerializedName("classifySecond")
        public int classifySecond;
        @SerializedName("isTop")
        public int isTop;
        @SerializedName("extendstr")
        public String extendstr;
        @SerializedName("extendstr2")
        public String extendstr2;
        @SerializedName("chapterCount")
        public int chapterCount;
        @SerializedName("maxFreeCount")
        public int maxFreeCount;
        @SerializedName("state")
        public int state;
        @SerializedName("unitCprice")
        public int unitCprice;
        @SerializedName("classifyName")
        public String classifyName;
        @SerializedName("classifySecondName")
        public String classifySecondName;
        @SerializedName("group")
        public int group;
        /**
         * Declared as Object, so Gson keeps whatever JSON sits under this key as a generic tree of
         * maps, lists, strings, numbers and booleans rather than a typed class; callers must cast
         * and inspect it.
         */
        @SerializedName("recommendList")
        public Object recommendList;
        @SerializedName("latestChapterId")
        public int latestChapterId;
        @SerializedName("latestChapterName")
        public String latestChapterName;
        @SerializedName("copyrightName")
        public String copyrightName;
        @SerializedName("deliveryChapterCount")
        public int deliveryChapterCount;
        @SerializedName("deliveryChapterCountEffect")
        public int deliveryChapterCountEffect;
        /**
         * Also typed Object, so it is parsed into the same kind of untyped tree as recommendList.
         */
        @SerializedName("chapterInfo")
        public Object chapterInfo;
        @SerializedName("chapterVerCode")
        public int chapterVerCode;
        /**
         * Read from its own key bookId, separate from id and wapBookId; no code here links the
         * three.
         */
        @SerializedName("bookId")
        public int bookId;
    }

}
