/*
 * Gson model for the rank list second-page reply. Its tab list reuses the second-tab type from the
 * book classify screen. The nested RankListGroup type is declared here, but no field of
 * RankListItemBean holds it.
 */
package com.evveza.adreader.ui.main.rankList.bean;

import com.google.gson.annotations.SerializedName;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;

import java.util.List;

public class RankListItemBean {

    @SerializedName("id")
    public int tabId;

    @SerializedName("name")
    public String name;

    @SerializedName("tabList")
    public List<BookClassifyBean.SecondTabConfig> secondTabs;

    @SerializedName("navId")
    public int navId;           // 导航id


    public static class RankListGroup {

        @SerializedName("title")
        public String title;        // 榜单标题

        @SerializedName("referId")
        public int referId;

        @SerializedName("isDefault")
        public int isDefault;


        @SerializedName("orderBy")
        public String orderBy;

        /**
         * The reply key is spelled filed, and it must stay that way for Gson to fill filterField.
         */
        @SerializedName("filed")
        public String filterField;          // 筛选属性

        @SerializedName("status")
        public int status;          // 状态

        @SerializedName("name")
        public String name;         // 分类名称

        @SerializedName("seq")
        public int sequence;        // 排序号

        @SerializedName("list")
        public List<GroupItem> items;

        // 组成员
        public static class GroupItem {
            @SerializedName("id")
            public int id;

            @SerializedName("type")
            public int type;

            @SerializedName("name")
            public String name;

        }
    }
}
