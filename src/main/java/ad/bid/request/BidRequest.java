/*
 * Builds the JSON bid request body from a slot and its config. Field initializers fill defaults
 * when the object is created: a random request id, one Impression, app details read from the app
 * context, and a Device snapshot of identifiers, screen size, network type and carrier code. The
 * constructor then copies the slot's tag id, floor and size onto the first impression and writes
 * that impression's id back to the slot. It attaches a banner or a native-ad spec depending on
 * slotConfig.type. The static helpers clean up or map values read while a Device is built.
 */
package ad.bid.request;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.common.YYUtils;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYAppUtil;

import app.ad.sdk.core.AppConfig;
import app.request.base.AdSlotBase;
import app.response.BridgeSlot;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.DeviceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class BidRequest extends AdSlotBase {

    @SerializedName("id")
    public String requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();

    @SerializedName("imp")
    public List<Impression> impressions = new ArrayList<Impression>() {{add(new Impression());}};

    @SerializedName("app")
    public App app = new App();

    @SerializedName("device")
    public Device device = new Device();

    @SerializedName("bcat")
    public String bcat;

    @SerializedName("cat")
    public String category = "1016";

    @SerializedName("https")
    public Integer https = 0;

    @SerializedName("deeplink")
    public Integer deeplink = 1;

    public BidRequest(@NotNull ApiSlot slot, @NotNull BridgeSlot slotConfig) {
        super(slot, slotConfig);
        // Field initializers such as impressions run after super(slot, slotConfig) returns, so the
        // list is already filled here. The guards stop the constructor early if the list is null
        // or empty, or if its first entry is null.
        if (impressions != null && impressions.size() != 0) {
            Impression imp = impressions.get(0);
            if (imp == null) {
                return;
            }
            imp.tagId = slot.slotId;
            imp.bidFloor = slot.bidFloor;
            imp.width = slot.width;
            imp.height = slot.height;
            // The slot receives the generated impression id, so the slot holds the same id that is
            // serialized as imp.id.
            slot.impressionId = imp.impId;

            // 类型 1 使用横幅，其余使用原生广告
            if (slotConfig.type == 1) {
                imp.banner = new Impression.Banner();
            } else {
                // The native spec's first image has its default size replaced by the slot size.
                // Example: a 640x360 slot turns the default 480x320 image into 640x360.
                imp.nativeAd = new Impression.NativeAd2();
                List<Impression.NativeAd2.NativeImage> images = imp.nativeAd.images;
                if (images != null && images.size() > 0) {
                    Impression.NativeAd2.NativeImage image = images.get(0);
                    image.width = slot.width;
                    image.height = slot.height;
                }
            }

        }
    }

    public static class Impression {
        @SerializedName("id")
        public String impId = UUID.randomUUID().toString().replace("-", "").toLowerCase() + System.currentTimeMillis();

        @SerializedName("tagid")
        public String tagId;

        @SerializedName("bidfloor")
        public Integer bidFloor;

        @SerializedName("w")
        public Integer width;

        @SerializedName("h")
        public Integer height;


        @SerializedName("banner")
        public Banner banner;

        @SerializedName("native_ad")
        public NativeAd2 nativeAd;

        public static class Video {
            @SerializedName("w")
            public Integer width;
            @SerializedName("h")
            public Integer height;
            @SerializedName("mimes")
            public String mimes = "video/mp4,video/avi";
            @SerializedName("minduration")
            public Integer minDuration = 1;
            @SerializedName("maxduration")
            public Integer maxDuration = 60;
            @SerializedName("protocols")
            public Object protocols;
            @SerializedName("skip")
            public Integer skip = 0;
            @SerializedName("skip_after")
            public Integer skipAfter = 0;
            @SerializedName("videotype")
            public Integer videoType = 0;
        }

        public static class Banner {
            @SerializedName("w")
            public Integer width = YYUtils.getScreenWidthInPx(AppConfig.getContext());

            @SerializedName("h")
            public Integer height = YYUtils.getScreenHeightInPx(AppConfig.getContext());

            @SerializedName("mimes")
            public String mimes = "img";

            @SerializedName("type")
            public Integer type = 1;
        }

        public static class NativeAd2 {
            @SerializedName("title")
            public NativeTitle title = new NativeTitle();

            @SerializedName("images")
            public List<NativeImage> images = new ArrayList<NativeImage>(){{add(new NativeImage());}};

            public static class NativeImage {
                @SerializedName("required")
                public Integer required = 1; // 是否必须

                /**
                 * 480x320 is only the default. The constructor overwrites the first image with the
                 * slot size.
                 */
                @SerializedName("w")
                public Integer width = 480; // 宽度

                @SerializedName("h")
                public Integer height = 320; // 高度

                @SerializedName("sn")
                public Integer sn = 1; // 序号

            }

            public static class NativeTitle {
                @SerializedName("len")
                public Integer length = 100; // 长度

                @SerializedName("required")
                public Integer required = 1; // 是否必须
            }
        }
    }

    public static class App {
        @SerializedName("name")
        public String appName = YYAppUtil.getAppName(AppConfig.getContext());

        @SerializedName("bundle")
        public String bundle = YYAppUtil.getPackageName(AppConfig.getContext());

        @SerializedName("domain")
        public String domain;

        @SerializedName("storeurl")
        public String storeUrl;

        @SerializedName("ver")
        public String appVersion = YYAppUtil.getAppVersionName(AppConfig.getContext());

        @SerializedName("keywords")
        public String keywords;

        @SerializedName("cat")
        public String cat = "1016";
    }

    public static class Device {
        /**
         * Device values are gathered once per BidRequest, in declaration order, when the Device is
         * created.
         */
        @SerializedName("geo")
        public Geo geo = new Geo();
        @SerializedName("ua")
        public String userAgent = DeviceIdUtil.getUserAgent();
        @SerializedName("ipv4")
        public String ipv4 = DeviceIdUtil.getIpAddress();
        @SerializedName("type")
        public Integer type = 1;
        @SerializedName("make")
        public String make = Build.BRAND;
        @SerializedName("model")
        public String model = Build.MODEL;
        @SerializedName("os")
        public String os = "android"; // 操作系统
        @SerializedName("osv")
        public String osVersion = Build.VERSION.RELEASE;
        @SerializedName("w")
        public Integer width = ScreenUtils.getScreenWidth(AppConfig.getContext());

        @SerializedName("h")
        public Integer height = ScreenUtils.getScreenHeight(AppConfig.getContext());

        @SerializedName("carrier")
        public String carrier = getCarrierCode();

        @SerializedName("language")
        public String language = DeviceIdUtil.getLanguage();

        @SerializedName("connection")
        public Integer connection = getNetworkType();

        @SerializedName("imei")
        public String imei = DeviceIdUtil.getImei();

        @SerializedName("androidid")
        public String androidId = DeviceIdUtil.getAndroidId();

        @SerializedName("oaid")
        public String oaid = DeviceIdUtil.getOaid();

        @SerializedName("boot_mark")
        String bootMark;
        @SerializedName("update_mark")
        String updateMark;
        {
            // This instance initializer runs as part of creating each Device, after the field
            // initializers written above it.
            bootMark = readDeviceIdentifier();
            updateMark = PhoneCrypto.getUpdateMark(AppConfig.getContext());
        }

        public static class Geo {
            @SerializedName("lat")
            public Double latitude = 0.0;

            @SerializedName("lon")
            public Double longitude = 0.0;
        }

        @SerializedName("xiaomitoken")
        public String xiaomiToken;
    }

    private static String readDeviceIdentifier() {
        // Removes NUL and newline characters and trims surrounding whitespace. A null or empty id
        // is returned unchanged.
        String value = DeviceIdUtil.getDeviceId();
        if (!TextUtils.isEmpty(value)) {
            value = value.replaceAll("\0", "").replaceAll("\n", "").trim();
        }

        return value;
    }

    private static int getNetworkType() {
        // Maps the network type to an integer: ethernet 1, 2G through 5G as 2 through 5, Wi-Fi 6,
        // anything else 0. Example: a Wi-Fi connection yields 6.
        return switch (Util.Network.getNetworkType()) {
            case NETWORK_ETHERNET -> 1;
            case NETWORK_WIFI -> 6;
            case NETWORK_5G -> 5;
            case NETWORK_4G -> 4;
            case NETWORK_3G -> 3;
            case NETWORK_2G -> 2;
            default -> 0;
        };
    }

    private static String getCarrierCode() {
        // Checks the operator name for four substrings in a fixed order and returns the code of
        // the first match. No match gives an empty string.
        String name = DeviceCache.getNetworkOperatorName();
        if (name.contains("移动")) {
            return "46000";
        } else if (name.contains("联通")) {
            return "46001";
        } else if (name.contains("电信")) {
            return "46003";
        } else if (name.contains("铁通")) {
            return "46020";
        } else {
            return "";
        }
    }

    @Override
    public String getRequestId() {
        // Returns the same value that is serialized as the id field.
        return requestId;
    }
}
