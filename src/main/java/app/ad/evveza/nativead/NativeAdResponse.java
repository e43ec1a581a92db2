/*
 * Gson model for the native ad reply, which holds a numeric code, a request id and a single ad.
 * The ad carries its creative (title, description, icon, image or video), a click target and
 * deeplink, download app info, a price with its notice URL, and tracking URL lists for impression,
 * click, deeplink, download and install stages. The video holds its own tracker for playback
 * events. NativeAdDataSource wraps the one ad in a list, and NativeAdItem maps these fields to its
 * accessors and reports to the URL lists.
 */
package app.ad.evveza.nativead;

import com.google.gson.annotations.SerializedName;

import app.response.AdBase2;

import java.util.List;

public class NativeAdResponse extends AdBase2 {
    /**
     * Boxed, so a missing key leaves it null. NativeAdDataSource treats only 0 as success.
     */
    @SerializedName("code")
    public Integer responseCode;
    @SerializedName("request_id")
    public String requestId;
    /**
     * One ad per reply; NativeAdDataSource exposes it as a one-element list, or as null when
     * absent.
     */
    @SerializedName("ad")
    public AdData ad;

    public static class AdData {
        /**
         * 广告交互类型：2，Deeplink；3，应用下载
         */
        @SerializedName("interaction_type")
        public Integer interactionType;
        /**
         * NativeAdItem sends these after the base performBehavior returns.
         */
        @SerializedName("click_track_url")
        public List<String> clickTrackUrls;
        @SerializedName("target_url")
        public String targetUrl;
        @SerializedName("deeplink")
        public String deeplink;
        @SerializedName("deeplink_track_url")
        public List<String> deeplinkTrackUrls;
        /**
         * The bundle of this object is what NativeAdItem returns from getDownloadUrl.
         */
        @SerializedName("download")
        public AppInfo download;
        /**
         * Sent again on every bindView call.
         */
        @SerializedName("imp_track_url")
        public List<String> impTrackUrls;
        @SerializedName("start_download_track_url")
        public List<String> startDownloadTrackUrls;
        @SerializedName("finish_download_track_url")
        public List<String> finishDownloadTrackUrls;
        @SerializedName("start_install_track_url")
        public List<String> startInstallTrackUrls;
        @SerializedName("finish_install_track_url")
        public List<String> finishInstallTrackUrls;
        @SerializedName("install_active_track_url")
        public List<String> installActiveTrackUrls;
        /**
         * 标题
         */
        @SerializedName("title")
        public String title;
        /**
         * 描述
         */
        @SerializedName("desc")
        public String description;
        /**
         * Read by getBidLevel as the bid level.
         */
        @SerializedName("price")
        public Integer price;
        /**
         * Reported on each setPrice call when it is non-empty.
         */
        @SerializedName("notice_url")
        public String noticeUrl;
        @SerializedName("video")
        public VideoInfo video;
        @SerializedName("img")
        public ImageInfo img;
        /**
         * NativeAdItem returns this from getLandingUrl.
         */
        @SerializedName("icon")
        public String icon;

        public static class AppInfo {
            @SerializedName("name")
            public String name;
            @SerializedName("version")
            public String version;
            @SerializedName("bundle")
            public String bundle;
        }

        /**
         * Width and height are primitives, so missing keys leave them at 0. NativeAdItem prefers
         * these sizes over the video's.
         */
        public static class ImageInfo {
            @SerializedName("img_url")
            public String imgUrl;
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
        }

        /**
         * A non-empty video_url makes getCreativeType return 2, and cover and end image feed
         * getBeforeUrl and getAfterUrl.
         */
        public static class VideoInfo {
            /**
             * 视频播放的URL
             */
            @SerializedName("video_url")
            public String videoUrl;
            /**
             * 封面图片URL
             */
            @SerializedName("cover_url")
            public String coverUrl;
            /**
             * 结尾图片URL
             */
            @SerializedName("end_image")
            public String endImage;
            /**
             * 视频结束页落地页URL
             */
            @SerializedName("end_landing_url")
            public String endLandingUrl;
            /**
             * NativeAdItem uses the video's size only when the ad has no img object.
             */
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
            @SerializedName("video_tracker")
            public VideoTracker videoTracker;

            public static class VideoTracker {
                /**
                 * 开始播放就发送
                 */
                @SerializedName("start_play_track_url")
                public List<String> startPlayTrackUrls;
                /**
                 * 恢复播放就发送
                 */
                @SerializedName("resume_play_track_url")
                public List<String> resumePlayTrackUrls;
                /**
                 * 暂停播放就发送
                 */
                @SerializedName("pause_play_track_url")
                public List<String> pausePlayTrackUrls;
                /**
                 * 结束播放就发送
                 */
                @SerializedName("end_play_track_url")
                public List<String> endPlayTrackUrls;
                /**
                 * 关闭视频就发送
                 */
                @SerializedName("close_play_track_url")
                public List<String> closePlayTrackUrls;
                /**
                 * 点击静音就发送
                 */
                @SerializedName("mute_track_url")
                public List<String> muteTrackUrls;
                /**
                 * 取消静音就发送
                 */
                @SerializedName("unmute_track_url")
                public List<String> unmuteTrackUrls;
                /**
                 * 视频跳过就发送
                 */
                @SerializedName("skip_track_url")
                public List<String> skipTrackUrls;
                /**
                 * 播放到指定时间点
                 */
                @SerializedName("progress_track_url")
                public List<ProgressTrack> progressTracks;

                /**
                 * One time point with its own URL list. When matched against playback, millisec is
                 * truncated to whole seconds, so 12 000 and 12 999 both fire during second 12.
                 */
                public static class ProgressTrack {
                    @SerializedName("url")
                    public List<String> urls;
                    /**
                     * 播放到的时间点，单位为毫秒
                     */
                    @SerializedName("millisec")
                    public int millisec;
                }
            }
        }
    }
}
