/*
 * Models one classify entry of the server JSON, with Gson's @SerializedName binding each JSON key
 * to a field. Besides its own id, name and flags, an entry holds a second-level classify tree, an
 * ad slot with banners, a module list and a nav list. The second-level tree nests ClassifyBean,
 * then SecondTabConfig, then TagBean, and modules nest ModuleTagBean, which reuses
 * SecondTabConfig. The key "list" is bound at several depths, each time to a different element
 * type.
 */
package com.evveza.adreader.ui.main.bookclassify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookClassifyBean {

    /**
     * The presenter matches this against the requested id when it picks one page out of the
     * classify list.
     */
    @SerializedName("id")
    public int classifyId;
    @SerializedName("name")
    public String classifyName;
    @SerializedName("parentId")
    public int parentId;
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("choice")
    public int choice;

    /**
     * Books and tab configs arrive together under "bookList" and "list"; a key missing from the
     * JSON leaves its list null.
     */
    public static class ClassifyBean implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("parentId")
        public int parentId;
        @SerializedName("recommend")
        public String recommend;
        @SerializedName("bookList")
        public List<SecondTabBook> secondTabBooks;
        @SerializedName("list")
        public List<SecondTabConfig> secondTabConfigs;
    }

    public static class SecondTabConfig implements Serializable {

        @SerializedName("isDefault")
        public int isDefault;
        @SerializedName("name")
        public String name;
        /**
         * The key is spelled "filed", and the annotation must keep that spelling for the value to
         * bind.
         */
        @SerializedName("filed")
        public String filed;
        @SerializedName("orderBy")
        public String orderBy;
        @SerializedName("seq")
        public int seq;
        @SerializedName("status")
        public int status;
        @SerializedName("referId")
        public int referId;

        @SerializedName("title")
        public String title;
        @SerializedName("list")
        public List<TagBean> tagList;

        public static class TagBean implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("type")
            public int type;

        }

    }



    public static class SecondTabBook implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("bookName")
        public String bookName;
        @SerializedName("bookPic")
        public String bookPic;
        @SerializedName("words")
        public int words;
        @SerializedName("units")
        public String units;
        @SerializedName("authorName")
        public String authorName;
        @SerializedName("readerDesc")
        public String readerDesc;
        @SerializedName("classifySecondName")
        public String classifySecondName;
    }


    /**
     * Every nested class here that implements Serializable holds only Serializable element types,
     * so this subtree can go through Java serialization; a field of AdsBean, NavBean or ModuleBean
     * type inside it would break that.
     */
    public static class SecondClassifyBean implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;

        @SerializedName("secondList")
        public List<ClassifyBean> classifyList;
    }

    /**
     * The top-level fields of BookClassifyBean sit between the nested classes; secondClassify, ads
     * and navList are the ones the presenter passes to the page view.
     */
    @SerializedName("secondClassify")
    public SecondClassifyBean secondClassify;

    @SerializedName("ads")
    public AdsBean ads;


    public static class AdsBean {
        @SerializedName("id")
        public int adsId;
        @SerializedName("name")
        public String adsName;
        @SerializedName("displayName")
        public String adsDisplayName;
        @SerializedName("position")
        public int position;
        @SerializedName("type")
        public int adsType;

        @SerializedName("banList")
        public List<BannerItem> banners;

        /**
         * Uses the same keys as ClassifyInfo.BannerBean but with public fields and no accessors;
         * in Java the two types are not interchangeable.
         */
        public static class BannerItem {
            @SerializedName("id")
            public int bannerId;
            @SerializedName("adsPosId")
            public int adsPosId;
            @SerializedName("name")
            public String bannerName;
            @SerializedName("displayName")
            public String displayName;
            @SerializedName("description")
            public String description;
            @SerializedName("imageUrl")
            public String imageUrl;
            @SerializedName("jumpUrl")
            public String jumpUrl;
            @SerializedName("orderNo")
            public int orderNo;
            @SerializedName("startTime")
            public String startTime;
            @SerializedName("style")
            public int bannerStyle;
            @SerializedName("endTime")
            public String endTime;
        }
    }

    public static class NavBean {
        @SerializedName("id")
        public int navId;
        @SerializedName("name")
        public String name;
        @SerializedName("navName")
        public String navName;
        @SerializedName("seq")
        public int seq;
        public boolean selected = false;
    }


    /**
     * The shown presenter does not pass this to the page view; it sends null in place of the tag
     * list.
     */
    @SerializedName("tagTypeList")
    public List<ModuleBean> tagTypeList;

    public static class ModuleBean {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("seq")
        public int seq;

        @SerializedName("list")
        public List<ModuleTagBean> tagList;

        public static class ModuleTagBean implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("classify")
            public int classify;
            @SerializedName("name")
            public String name;
            @SerializedName("type")
            public int type;
            @SerializedName("style")
            public int style;
            @SerializedName("seq")
            public int seq;
            @SerializedName("status")
            public int status;
            @SerializedName("createUid")
            public int createUid;
            @SerializedName("updateUid")
            public int updateUid;
            @SerializedName("createTime")
            public String createTime;
            @SerializedName("updateTime")
            public String updateTime;

            /**
             * Reuses SecondTabConfig, so a module tag can carry the same tab configs and TagBean
             * lists as a second-level classify.
             */
            @SerializedName("list")
            public List<SecondTabConfig> secondTabConfigs;
        }
    }

    @SerializedName("navList")
    public List<NavBean> navList;

}
