/*
 * Gson model of the ad server's JSON reply, with each field bound to its JSON key by
 * @SerializedName so Java names can differ from the wire names. The top level carries a result
 * code, a message and a list of ads. Each ad item nests images, video tracks and an optional
 * native-content block that reuses the same image type. NativeAdView2 reads these package-private
 * fields directly, and AdDataAdapter exposes the result fields and the first ad.
 */
package ad.feed.model;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

import java.util.ArrayList;

public class AdResponse extends AdBase2{
    /**
     * Zero is read as success by AdDataAdapter.isSuccess; every other value counts as failure.
     */
    @SerializedName("ret")
    public int resultCode;
    @SerializedName("msg")
    String message;
    /**
     * May be null or empty when the server returns no ad; AdDataAdapter forwards only the element
     * at index 0.
     */
    @SerializedName("ads")
    public ArrayList<AdItem> ads;

    /**
     * One ad creative; the lists named after tracks hold URL templates whose placeholder macros
     * NativeAdView2 fills in before sending a GET request.
     */
    public static class AdItem{
        /**
         * Arrives as a float but getBidLevel truncates it to int, so 12.9 is reported as 12.
         */
        @SerializedName("price")
        float price;
        @SerializedName("adType")
        int adType;
        @SerializedName("content")
        String content;
        @SerializedName("title")
        String title;
        /**
         * Values 2 and 3 make getBehavior return 13; any other value gives 10.
         */
        @SerializedName("interact")
        int interactType;
        @SerializedName("curl")
        String clickUrl;
        @SerializedName("deeplink")
        String deepLink;
        @SerializedName("images")
        ArrayList<AdImage> images;
        @SerializedName("imp_tracks")
        ArrayList<String> impTracks;
        @SerializedName("dwld_link")
        String downloadLink;
        @SerializedName("icon")
        String icon;
        /**
         * A value of 4 together with a non-empty videoUrl makes getCreativeType report a video
         * (2); otherwise the item counts as an image creative (1).
         */
        @SerializedName("ctype")
        int contentType;
        @SerializedName("video_url")
        String videoUrl;
        @SerializedName("click_tracks")
        ArrayList<String> clickTracks;
        @SerializedName("vastxml")
        String vastXml;
        /**
         * Returned by getDuration and substituted into the __VIDEO_TIME__ macro.
         */
        @SerializedName("duration")
        int duration;
        @SerializedName("wake_id")
        String wakeId;
        @SerializedName("wake_path")
        String wakePath;
        @SerializedName("video_link")
        String videoLink;
        /**
         * A value of 1 marks a download ad, which makes pickTracks send download and install
         * events to conversionLink instead of the track lists.
         */
        @SerializedName("gdt")
        int gdtFlag;
        @SerializedName("conversion_link")
        String conversionLink;
        @SerializedName("bundle")
        String bundle;
        @SerializedName("dwst_tracks")
        ArrayList<String> dwstTracks;
        @SerializedName("dwcp_tracks")
        ArrayList<String> dwcpTracks;
        @SerializedName("install_tracks")
        ArrayList<String> installTracks;
        @SerializedName("video_tracks")
        ArrayList<VideoTrack> videoTracks;
        @SerializedName("crid")
        String crid;
        @SerializedName("adNative")
        NativeAdContent adNative;
        @SerializedName("imp_start_time")
        long impStartTime;
        @SerializedName("imp_end_time")
        long impEndTime;
        @SerializedName("imp_limit")
        int impLimit;
        @SerializedName("dp_click_tracks")
        ArrayList<String> dpClickTracks;
        @SerializedName("dp_up_tracks")
        ArrayList<String> dpUpTracks;
    }

    /**
     * A timed video-tracking entry that pairs a time and a type with the URLs for that point.
     */
    public static class VideoTrack{
        @SerializedName("t")
        int time;
        @SerializedName("type")
        int type;
        @SerializedName("url")
        ArrayList<String> urls;
    }

    /**
     * Image metadata shared by ad images and by the native block's icon, logo and button;
     * NativeAdView2 reads url, width and height.
     */
    public static class AdImage{
        @SerializedName("url")
        String url;
        @SerializedName("w")
        int width;
        @SerializedName("h")
        int height;
        @SerializedName("mime")
        String mime;
        @SerializedName("size")
        int size;
        @SerializedName("html")
        String html;
        @SerializedName("md5")
        String md5;
    }

    /**
     * Native-format content; the x and y positions arrive as strings, not numbers.
     */
    public static class NativeAdContent{
        @SerializedName("id")
        String adId;
        @SerializedName("title")
        String title;
        @SerializedName("content")
        String content;
        @SerializedName("icon")
        AdImage icon;
        @SerializedName("logo")
        AdImage logo;
        @SerializedName("images")
        ArrayList<AdImage> images;
        @SerializedName("btnName")
        String buttonName;
        @SerializedName("button")
        AdImage button;
        @SerializedName("target")
        String target;
        @SerializedName("x")
        String posX;
        @SerializedName("y")
        String posY;
    }
}
