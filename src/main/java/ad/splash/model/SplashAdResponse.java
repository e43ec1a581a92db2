/*
 * Gson model of a splash ad response: a numeric code, a message and a single AdData object. AdData
 * carries the creative URLs, size, text and report URLs. SplashAdSource treats code 0 as success
 * and wraps data into a list.
 */
package ad.splash.model;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

public class SplashAdResponse extends AdBase2 {

    /**
     * The single ad payload; SplashAd reads these fields and falls back to defaults when data is
     * null.
     */
    public static class AdData {

        @SerializedName("id")
        public int id;
        @SerializedName("code")
        public String code;
        @SerializedName("type")
        public int type;
        @SerializedName("title")
        public String title;

        /**
         * The JSON key is "with", so changing the annotation to "width" would change which key
         * fills this field.
         */
        @SerializedName("with")
        public int width;
        @SerializedName("height")
        public int height;

        @SerializedName("icon")
        public String icon;

        @SerializedName("image")
        public String image;

        @SerializedName("video")
        public String video;

        @SerializedName("gotoUrl")
        public String gotoUrl;

        @SerializedName("description")
        public String description;

        @SerializedName("downloadable")
        public int downloadable;

        // 汇报地址
        @SerializedName("showReport")
        public String showReport;
        @SerializedName("clickReport")
        public String clickReport;

        @SerializedName("apkUrl")
        public String apkUrl;

        @SerializedName("deepLinkUrl")
        public String deepLinkUrl;

    }

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public AdData data;

}
