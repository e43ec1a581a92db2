/*
 * Gson model for the message list response: a page of message items plus an ids string.
 * MessageListActivity appends the list to its adapter and sends ids with an event for the first
 * page only.
 */
package com.evveza.adreader.ui.message;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageListData {

    /**
     * Stays null when the JSON has no "list" key; handleList treats null the same as an empty
     * page.
     */
    @SerializedName("list")
    ArrayList<MessageItem> list;

    @SerializedName("ids")
    String ids;

    public ArrayList<MessageItem> getList() {
        return list;
    }

    /**
     * One message row. The adapter and activity read some fields directly (id, type, imageUrl,
     * jumpUrl) and others through getters; type values 1 to 3 select the row icon, and an empty
     * jumpUrl hides the detail view.
     */
    public static class MessageItem {
        @SerializedName("id")
        int id;

        @SerializedName("type")
        int type;
        @SerializedName("typeDesc")
        String typeDesc;

        @SerializedName("title")
        String title;
        @SerializedName("content")
        String content;
        @SerializedName("jumpUrl")
        String jumpUrl;
        @SerializedName("imageUrl")
        String imageUrl;

        @SerializedName("createTime")
        String createTime;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getTypeDesc() {
            return typeDesc;
        }
    }
}
