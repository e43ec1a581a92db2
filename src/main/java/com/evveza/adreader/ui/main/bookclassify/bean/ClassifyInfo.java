/*
 * Holds the parsed response of the classify request: a banner list under "banList" and the full
 * classify list under "list". Both presenter loads parse into this type. The summary view receives
 * it whole, while the page load searches classifies for one id. Fields are private behind plain
 * getters and setters, and a missing key leaves its list null, which the page load checks before
 * searching.
 */
package com.evveza.adreader.ui.main.bookclassify.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassifyInfo {
    @SerializedName("banList")
    private List<BannerBean> banners;

    @SerializedName("list")
    private List<BookClassifyBean> classifies;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }

    /**
     * Can be null when the key is absent, and the page load then reports "list is null" instead of
     * iterating.
     */
    public List<BookClassifyBean> getClassifies() {
        return classifies;
    }

    public void setClassifies(List<BookClassifyBean> classifies) {
        this.classifies = classifies;
    }

    /**
     * One banner; TopBannerAdapter reads getImageUrl for each page. Each of its eleven fields has
     * a plain getter and setter with no validation or conversion.
     */
    public static class BannerBean {
        @SerializedName("id")
        private int bannerId;
        @SerializedName("adsPosId")
        private int adsPosId;
        @SerializedName("name")
        private String bannerName;
        @SerializedName("displayName")
        private String displayName;
        @SerializedName("description")
        private String description;
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("jumpUrl")
        private String jumpUrl;
        @SerializedName("orderNo")
        private int orderNo;
        /**
         * Start and end times are kept as raw strings; nothing here parses or compares them, so
         * any time window has to be checked by the caller.
         */
        @SerializedName("startTime")
        private String startTime;
        /**
         * Bound from the "style" key, so the Java name differs from the JSON one.
         */
        @SerializedName("style")
        private int bannerStyle;
        @SerializedName("endTime")
        private String endTime;

        public int getAdsPosId() {
            return adsPosId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getBannerId() {
            return bannerId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getBannerName() {
            return bannerName;
        }

        public int getOrderNo() {
            return orderNo;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getBannerStyle() {
            return bannerStyle;
        }

        public void setAdsPosId(int adsPosId) {
            this.adsPosId = adsPosId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setBannerId(int bannerId) {
            this.bannerId = bannerId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setBannerName(String bannerName) {
            this.bannerName = bannerName;
        }

        public void setOrderNo(int orderNo) {
            this.orderNo = orderNo;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setBannerStyle(int bannerStyle) {
            this.bannerStyle = bannerStyle;
        }
    }
}
