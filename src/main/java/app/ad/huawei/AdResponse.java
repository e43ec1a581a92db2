/*
 * Maps the JSON reply of the ad endpoint onto a tree of Gson-bound classes: the top level carries
 * a return code, a reason and a list of per-slot results, each slot holds a list of ad contents,
 * and each content nests its metadata (app, image, video and media file details), monitor events
 * and a reward item. Every field is bound to its JSON key by @SerializedName, so a Java field can
 * be renamed freely but changing an annotation string changes which key is read. No logic lives
 * here; the classes are filled only by deserialization.
 */
package app.ad.huawei;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

import java.util.ArrayList;

/**
 * Extends AdBase2, so whatever it declares is also part of each parsed reply; only the three
 * fields below are added here.
 */
public class AdResponse extends AdBase2 {

    /**
     * One entry per slot in the reply; it stays null when the multiad key is absent, so callers
     * must check before iterating.
     */
    @SerializedName("multiad")
    public ArrayList<AdSlotResult> multiAd;
    /**
     * Primitive, so an absent retcode reads as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("retcode")
    public int retCode;
    @SerializedName("reason")
    public String reason;

    /**
     * Result for one slot; slotId and retCode30 are package-private, so only code in this package
     * reads them, while Gson fills them by reflection whatever their access.
     */
    public static class AdSlotResult {
        @SerializedName("slotid")
        String slotId;
        @SerializedName("retcode30")
        int retCode30;
        @SerializedName("content")
        public ArrayList<AdContent> contents;

        /**
         * One ad creative; most fields have no modifier and are visible only inside this package,
         * and the nested types hold its structured parts.
         */
        public static class AdContent {

            @SerializedName("contentid")
            String contentId;
            @SerializedName("creativetype")
            int creativeType;
            @SerializedName("interactiontype")
            int interactionType;
            @SerializedName("metaData")
            MetaData metaData;
            @SerializedName("monitor")
            ArrayList<MonitorEvent> monitors;
            @SerializedName("rewardItem")
            RewardItem rewardItem;
            /**
             * starttime, endtime and price are kept exactly as sent, with no conversion or range
             * check here.
             */
            @SerializedName("starttime")
            long startTime;
            @SerializedName("endtime")
            long endTime;
            @SerializedName("price")
            float price;
            /**
             * keyWords and keyWordsType arrive as two independent lists; nothing here checks that
             * they line up.
             */
            @SerializedName("keyWords")
            ArrayList<String> keyWords;
            @SerializedName("keyWordsType")
            ArrayList<String> keyWordsType;
            @SerializedName("whyThisAd")
            String whyThisAd;
            @SerializedName("filterList")
            ArrayList<Integer> filterList;

            /**
             * Display and delivery details of a creative; apkInfo, images, videoInfo and mediaFile
             * are each null when the reply omits them.
             */
            public static class MetaData {
                @SerializedName("title")
                String title;
                @SerializedName("clickUrl")
                String clickUrl;
                @SerializedName("intent")
                String intent;
                @SerializedName("privacyUrl")
                String privacyUrl;
                @SerializedName("apkInfo")
                AppInfo apkInfo;
                @SerializedName("duration")
                long duration;
                @SerializedName("imageInfo")
                ArrayList<ImageInfo> images;
                @SerializedName("videoInfo")
                VideoInfo videoInfo;
                @SerializedName("screenOrientation")
                String screenOrientation;
                @SerializedName("label")
                String label;
                @SerializedName("rewardCriterion")
                String rewardCriterion;
                @SerializedName("mediaFile")
                MediaFile mediaFile;

                /**
                 * Details of a promoted app; versionCode is kept as a String and fileSize as a
                 * long, exactly as the JSON is bound here.
                 */
                public static class AppInfo {
                    @SerializedName("appName")
                    String appName;
                    @SerializedName("appDesc")
                    String appDesc;
                    @SerializedName("appIcon")
                    String appIcon;
                    @SerializedName("developerName")
                    String developerName;
                    @SerializedName("packageName")
                    String packageName;
                    @SerializedName("url")
                    String url;
                    @SerializedName("versionName")
                    String versionName;
                    @SerializedName("versionCode")
                    String versionCode;
                    @SerializedName("fileSize")
                    long fileSize;
                    /**
                     * Hash text as delivered; nothing in these classes compares it with a
                     * downloaded file.
                     */
                    @SerializedName("sha256")
                    String sha256;
                    @SerializedName("secondUrl")
                    String secondUrl;
                    @SerializedName("permissions")
                    ArrayList<Permission> permissions;

                    /**
                     * One entry of the app's permission list, with all three values, targetSDK
                     * included, kept as strings.
                     */
                    public static class Permission {

                        @SerializedName("permissionLabel")
                        String permissionLabel;

                        @SerializedName("groupDesc")
                        String groupDesc;

                        @SerializedName("targetSDK")
                        String targetSdk;
                    }

                }

                /**
                 * fileSize is an int here but a long in AppInfo, so this field holds values only
                 * up to Integer.MAX_VALUE.
                 */
                public static class ImageInfo {
                    @SerializedName("url")
                    String url;
                    @SerializedName("width")
                    int width;
                    @SerializedName("height")
                    int height;
                    @SerializedName("sha256")
                    String sha256;
                    @SerializedName("imageType")
                    String imageType;
                    @SerializedName("fileSize")
                    int fileSize;
                }

                /**
                 * Video details; videoFileSize and videoDuration are int and videoRatio a float,
                 * taken as sent.
                 */
                public static class VideoInfo {

                    @SerializedName("videoDownloadUrl")
                    String videoDownloadUrl;
                    @SerializedName("videoFileSize")
                    int videoFileSize;
                    @SerializedName("videoDuration")
                    int videoDuration;
                    @SerializedName("sha256")
                    String sha256;
                    @SerializedName("videoRatio")
                    float videoRatio;
                }

                public static class MediaFile {
                    @SerializedName("url")
                    String url;
                    @SerializedName("width")
                    int width;
                    @SerializedName("height")
                    int height;
                    @SerializedName("fileSize")
                    int fileSize;
                    @SerializedName("sha256")
                    String sha256;
                    @SerializedName("mime")
                    String mime;
                }
            }

            /**
             * A tracking event type with its URLs; the JSON key url is bound to a list, not a
             * single string.
             */
            public static class MonitorEvent {

                @SerializedName("eventType")
                String eventType;

                @SerializedName("url")
                ArrayList<String> urls;

            }

            /**
             * Reward granted by the ad, as a type string and an integer amount.
             */
            public static class RewardItem {
                @SerializedName("type")
                String type;
                @SerializedName("amount")
                int amount;

            }
        }
    }
}
