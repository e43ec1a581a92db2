package ads.kdxf.nativead;

import app.response.AdBase2;

import java.util.List;

/**
 * Answer of the kdxf ad server: id, requestId, templateId (70200 when ads are filled) and ads, each
 * with its material, app facts, landing page and tracking URLs. Keys are the field names.
 */
public class KdxfAdResponse extends AdBase2 {

    public String id;

    public String requestId;

    public int templateId;

    public List<AdItem> ads;

    public static class AdItem {
        public String title;
        public String iconUrl;
        public Image image;
        public Video video;
        public Landing landing;
        /**
         * 2 web, 3 download, 9 deep link.
         */
        public int actionType;
        public String clickUrl;
        public String trackUrl;
        public String deepLink;
        public String fallbackUrl;
        /**
         * The price in yuan (12.34).
         */
        public double price;

        public String packageName;
        public String appName;
        public String appVersion;
        public String developer;
        public String privacyUrl;
        public String permissionUrl;
        public String appIntroUrl;

        public Tracking tracking;

        public static class Image {
            public String url;
            public int width;
            public int height;
        }

        public static class Video {
            public String url;
            public int width;
            public int height;
            public long duration;
        }

        public static class Landing {
            public String url;
        }

        public static class Tracking {
            public List<String> impressionUrls;
            public List<String> clickUrls;
            public List<String> playUrls;
            public List<String> pauseUrls;
            public List<String> resumeUrls;
            public List<String> finishUrls;
            public List<String> firstQuartileUrls;
            public List<String> midPointUrls;
            public List<String> thirdQuartileUrls;
            public List<String> installUrls;
            public List<String> uninstallUrls;
            public List<String> invokeSuccessUrls;
            public List<String> invokeFailUrls;
            public List<String> appletUrls;
            /**
             * Win and loss notice; __TYPE__ becomes 100 (win) or 101 (loss).
             */
            public String biddingUrl;
        }
    }
}
