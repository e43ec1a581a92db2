/*
 * Gson model of the server's reply: a request id, a status code and message, and a list of ads.
 * Each Ad carries its unit id, creative id, integer price and notice settings. It also holds a
 * Creative, which describes what to show and where to send the user, and a Tracking block of URL
 * lists for each event. Keys missing from the JSON leave fields at null or 0.
 */
package ads.wave.model;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

import java.util.List;

/**
 * wave 广告返回数据
 */

public class WaveAdResponse extends AdBase2 {

    /**
     * The nested classes are static so Gson can create them without an enclosing WaveAdResponse
     * instance.
     */
    static class Creative {

        @SerializedName("template")
        public int template;

        @SerializedName("deliveryType")
        public int deliveryType;

        @SerializedName("creativeContent")
        public String creativeContent;

        @SerializedName("landingPage")
        public String landingPage;

        @SerializedName("deepLink")
        public String deepLink;

        /**
         * The JSON key is ulk rather than the field name, so the annotation decides what is read
         * into universalLink.
         */
        @SerializedName("ulk")
        public String universalLink;

        @SerializedName("downloadUrl")
        public String downloadUrl;

        @SerializedName("weChatMiniAppId")
        public String weChatMiniAppId;

        @SerializedName("weChatMiniAppPath")
        public String weChatMiniAppPath;

        @SerializedName("appName")
        public String appName;

        @SerializedName("appIconUrl")
        public String appIconUrl;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("developer")
        public String developer;

        @SerializedName("permissionDescUrl")
        public String permissionDescUrl;

        @SerializedName("privacyPolicyUrl")
        public String privacyPolicyUrl;

        @SerializedName("appVersion")
        public String appVersion;

        @SerializedName("appUpdateTime")
        public String appUpdateTime;
    }

    static class Material {

        @SerializedName("title")
        public String title;

        @SerializedName("icon")
        public String icon;

        @SerializedName("desc")
        public String desc;

        @SerializedName("btnLabel")
        public String btnLabel;

        /**
         * Width, height and duration are declared as strings, so Gson keeps a JSON number here as
         * its text.
         */
        @SerializedName("width")
        public String width;

        @SerializedName("height")
        public String height;

        @SerializedName("url")
        public String url;

        @SerializedName("cover")
        public String cover;

        @SerializedName("duration")
        public String duration;

    }

    /**
     * Each list holds the URLs for one event: impression, click, deep link success or failure,
     * play start and end, or download start and end. An absent key leaves the list null, not
     * empty.
     */
    static class Tracking {

        @SerializedName("impressUrls")
        public List<String> impressUrls;

        @SerializedName("deepLinkSuccessUrls")
        public List<String> deepLinkSuccessUrls;

        @SerializedName("clickUrls")
        public List<String> clickUrls;

        @SerializedName("deepLinkFailureUrls")
        public List<String> deepLinkFailureUrls;

        @SerializedName("playStartTrackUrls")
        public List<String> playStartTrackUrls;

        @SerializedName("playEndTrackUrls")
        public List<String> playEndTrackUrls;

        @SerializedName("downloadStartTrackUrls")
        public List<String> downloadStartTrackUrls;

        @SerializedName("downloadEndTrackUrls")
        public List<String> downloadEndTrackUrls;
    }

    static class Ad {

        @SerializedName("adunitId")
        public String adunitId;

        @SerializedName("crid")
        public String crid;

        /**
         * Price is parsed as an int, so a fractional JSON price makes parsing fail rather than
         * being rounded.
         */
        @SerializedName("price")
        public int price;

        @SerializedName("noticeType")
        public int noticeType;

        @SerializedName("noticeUrl")
        public String noticeUrl;

        @SerializedName("adm")
        public Creative adm;

        @SerializedName("tracking")
        public Tracking tracking;

    }

    @SerializedName("requestId")
    public String requestId;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * The list is null when the key is absent, so readers must check it before iterating.
     */
    @SerializedName("ads")
    public List<Ad> ads;

}
