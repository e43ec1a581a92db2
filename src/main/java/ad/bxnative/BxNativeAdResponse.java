package ad.bxnative;

import app.response.AdBase2;

import java.util.List;

/**
 * Answer of the bx ad server: id, code (0 when ads are filled) and groups of ads, each ad with its
 * price, material or video, app facts, notice URL and report URLs. Keys are the field names.
 */
public class BxNativeAdResponse extends AdBase2 {

    public String id;

    public int code;

    public List<AdGroup> groups;

    public static class AdGroup {

        public List<AdItem> ads;

        public static class AdItem {
            /**
             * The price in cents.
             */
            public int price;
            /**
             * 0 web, 1 download.
             */
            public int actionType;
            public String clickUrl;
            public String landingUrl;
            public String deepLink;
            public Material material;
            public Video video;
            public App app;
            /**
             * Win and loss notice (__bid_price__, __bid_price_plain__, __bid_id__, __TYPE__).
             */
            public String noticeUrl;
            public List<String> exposureUrls;
            public List<String> clickReportUrls;
            public List<String> deepLinkTryUrls;
            public List<String> deepLinkSuccessUrls;
            public List<String> deepLinkFailUrls;

            public static class Material {
                public String title;
                public String iconUrl;
                public List<Image> images;
            }

            public static class Image {
                public String url;
                public int width;
                public int height;
            }

            public static class Video {
                public String coverUrl;
                public int width;
                public int height;
            }

            public static class App {
                /**
                 * 1 for a download.
                 */
                public int downloadType;
                public String appName;
                public String versionName;
                public String packageName;
                public List<String> downloadStartUrls;
                public List<String> downloadCompleteUrls;
                public List<String> installStartUrls;
            }
        }
    }
}
