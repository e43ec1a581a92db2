package ad.dsp.nativead;

import app.response.AdBase2;

import java.util.List;

/**
 * Answer of the own DSP (PriceAdLoader): code, msg and data.ads, each ad with its platform, price,
 * material, app data, event URLs and the macro names its URLs carry. Keys are the field names.
 */
public class AdResponse extends AdBase2 {

    public int code;

    public String msg;

    public AdResponseData data;

    public static class AdResponseData {

        public List<AdItem> ads;

        public static class AdItem {
            /**
             * The platform that filled the ad (e.g. "pdd", "bx", "zyghapi", "kdxf").
             */
            public String platformCode;
            public String requestId;
            public String sourceName;
            public int adType;
            /**
             * 2 for a bidding ad.
             */
            public int biddingType;
            /**
             * 1 web, 2 download, 3 app, 4 deep link, 6 click passed to the parent view.
             */
            public int behaviorType;
            /**
             * 2 for a video creative.
             */
            public int creativeType;
            public int materialType;
            public int sensitivity;
            public int refreshTime;
            public int bidRefreshTime;
            /**
             * How long the ad may be shown after it was loaded.
             */
            public int cacheMinutes;
            /**
             * The price in cents; bidPrice is the price as the platform encrypts it for its
             * notices; priceMode 0 puts originalPrice into the price macro, else bidPrice.
             */
            public int originalPrice;
            public String bidPrice;
            public int priceMode;

            public String title;
            public String description;
            public String iconUrl;
            public String defaultIconUrl;
            public String clickUrl;
            public String deepLinkUrl;
            public String fallbackUrl;
            public String packageName;

            public List<ImageItem> images;
            public List<VideoItem> videoItems;
            public List<AppData> appDataList;

            public EventUrls eventUrls;
            public TrackingUrls macros;

            public static class ImageItem {
                public String imageUrl;
                public int width;
                public int height;
            }

            public static class VideoItem {
                /**
                 * The video URL.
                 */
                public String title;
                public long duration;
                public int width;
                public int height;
                /**
                 * Cover images shown before and after the video.
                 */
                public String beforeUrl;
                public String afterUrl;
            }

            public static class AppData {
                public String appId;
                public String appName;
                public String packageName;
                public String landingUrl;
                public String downloadUrl;
                /**
                 * For a download ad: the URL that answers with the real download URL.
                 */
                public String trackUrl;
                public List<AppExtra> extras;

                public static class AppExtra {
                    public String key;
                    public String value;
                }
            }

            public static class EventUrls {
                public List<String> exposureUrls;
                public List<String> clickUrls;
                public List<String> playUrls;
                public List<String> pauseUrls;
                public List<String> resumeUrls;
                public List<String> finishUrls;
                public List<String> progress25Urls;
                public List<String> progress50Urls;
                public List<String> progress75Urls;
                public List<String> downloadStartUrls;
                public List<String> downloadCompleteUrls;
                public List<String> installStartUrls;
                public List<String> startAppUrls;
                public List<String> startAppByPackageUrls;
                public List<String> startAppFailUrls;
                public List<String> wechatAppletUrls;
                public List<String> biddingSuccessUrls;
                public List<String> biddingFailUrls;
            }

            /**
             * The macro names the ad's URLs carry; each set one is replaced when a URL is sent.
             */
            public static class TrackingUrls {
                public String timestampMacro;
                public String requestTimeMacro;
                public String responseTimeMacro;
                public String unixSecondsMacro;
                public String unixSecondsMacro2;
                public String widthMacro;
                public String heightMacro;
                public String downXMacro;
                public String downYMacro;
                public String upXMacro;
                public String upYMacro;
                public String imeiMacro;
                public String androidIdMacro;
                public String oaidMacro;
                public String oaidEncodedMacro;
                public String macAddressMacro;
                public String anonymousIdMacro;
                public String anonymousIdEncodedMacro;
                public String extraTextMacro;
                public String priceMacro;
                public String typeMacro;
                public String progressSecondsMacro;
                public String durationMacro;
                public String playedSecondsMacro;
                public String totalDurationMacro;
            }
        }
    }
}
