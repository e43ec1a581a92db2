/*
 * Gson data model for the rank configuration reply. It holds a top navigation list of channel
 * groups, each with its own rank entries, plus a classify list and a book list at the top level.
 * @SerializedName maps reply keys onto Java names, several of them renamed (id becomes tabId,
 * entryId or bookId; bookPic becomes coverUrl; words becomes wordCount). A key change must
 * therefore be made in the annotation, not the field name. Absent keys leave ints at 0 and strings
 * and lists at null.
 */
package com.evveza.adreader.ui.main.rankList.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankConfig {

    @SerializedName("topNavList")
    public List<ChannelGroup> topNavList;

    @SerializedName("classifyList")
    public List<ClassifyItem> classifyList;

    @SerializedName("bookList")
    public List<RankBookItem> bookList;

    public static class ChannelGroup {
        @SerializedName("id")
        public int tabId;               // ID

        @SerializedName("name")
        public String name;             // 名称

        @SerializedName("type")
        public int type;                // 频道类型

        @SerializedName("value")
        public String value;

        @SerializedName("seq")
        public int sequence;            // 顺序号

        @SerializedName("hide")
        public int hidden;              // 是否隐藏

        /**
         * A group whose reply has no rankList key gets null here, not an empty list.
         */
        @SerializedName("rankList")
        public List<RankItemBean> rankList;


        public static class RankItemBean {
            @SerializedName("id")
            public int entryId;           // 榜单id

            @SerializedName("name")
            public String name;         // 榜单名称

            @SerializedName("templateId")
            public int templateId;      // 模版ID

            @SerializedName("parentId")
            public int parentId;        // 父ID
            @SerializedName("parentIdPath")
            public String parentIdPath;        // 父ID路径

            @SerializedName("isLeaf")
            public int isLeaf;          // 是否是叶子

            @SerializedName("isShowHead")
            public int isShowHead;
            @SerializedName("multiple")
            public int multiple;
            @SerializedName("units")
            public String units;
            @SerializedName("unit")
            public String unit;
            @SerializedName("rankType")
            public int rankType;
            @SerializedName("source")
            public int source;
            @SerializedName("orderNo")
            public int orderNo;
            @SerializedName("isMore")
            public int isMore;
            @SerializedName("status")
            public int status;
            @SerializedName("classify")
            public int classify;
            @SerializedName("choice")
            public int choice;

            @SerializedName("displayName")
            public String displayName;    // 显示名称

            @SerializedName("maxCount")
            public int maxCount;

            @SerializedName("style")
            public int style;           // 榜单样式

            @SerializedName("intro")
            public String intro;        // 简介

            @SerializedName("imageUrl")
            public String imageUrl;     // 图片URL

            @SerializedName("color")
            public int color;
            /**
             * Declared as Object, so Gson fills it with its untyped tree: lists, maps, strings,
             * and doubles for every number (an id of 3 arrives as 3.0). Callers must cast or
             * convert it before use.
             */
            @SerializedName("list")
            public Object items;
        }
    }

    public static class RankBookItem {

        @SerializedName("id")
        public int bookId;              // ID
        @SerializedName("bookName")
        public String bookName;             // 名称
        @SerializedName("bookPic")
        public String coverUrl;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("iconId")
        public int iconId;
        @SerializedName("classifySecondName")
        public String secondClassifyName;
        @SerializedName("authorName")
        public String authorName;
        @SerializedName("intro")
        public String intro;
        @SerializedName("readerDesc")
        public String readerDesc;
        @SerializedName("isGoRead")
        public int goRead;
        @SerializedName("units")
        public String units;
        @SerializedName("recommend")
        public String recommend;

        /**
         * This is an int, so a word count sent as a fraction, or above Integer.MAX_VALUE, makes
         * Gson throw while parsing.
         */
        @SerializedName("words")
        public int wordCount;           // 总字数
    }

    /**
     * 分类
     */
    public static class ClassifyItem {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("choice")
        public int choice;

        @SerializedName("parentId")
        public int parentId;          // 父级ID
        @SerializedName("recommend")
        public String recommend;      // 推荐语

    }

}
