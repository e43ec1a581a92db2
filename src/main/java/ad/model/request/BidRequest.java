/*
 * Builds the JSON bid request for one ad slot; Gson SerializedName keys set each field's name on
 * the wire. The constructor copies the tag id, app key and size from the ApiSlot, may replace the
 * default token with the slot's own, and then chooses a banner or a native impression from the
 * bridge slot's adType. App, Device, Impression and their nested types fill themselves through
 * field initializers. So building a BidRequest also queries app info, screen metrics, device
 * identifiers, network type, operator name and the current time.
 */
package ad.model.request;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYAppUtil;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.util.UserAgent;
import app.ad.sdk.core.util.AdEnvironment;
import app.ad.sdk.core.slot.ApiSlot;
import app.request.base.AdSlotBase;
import app.response.BridgeSlot;

import java.util.ArrayList;
import java.util.List;

public class BidRequest extends AdSlotBase {

    @SerializedName("app")
    public App appInfo = new App();
    @SerializedName("device")
    public Device device = new Device();
    @SerializedName("imp")
    public Impression impression = new Impression();
    /**
     * The default token depends on AdEnvironment.isTestEnv() at construction time. The constructor
     * replaces it when the slot carries a non-empty token param.
     */
    @SerializedName("token")
    public String token = AdEnvironment.isTestEnv() ? "YOUR_TEST_TOKEN" : "YOUR_TOKEN";
    @SerializedName("tagid")
    public String tagId;
    @SerializedName("appkey")
    public String appKey;

    public BidRequest(@NonNull ApiSlot slot, @NonNull BridgeSlot bridgeSlot) {
        super(slot, bridgeSlot);
        this.tagId = slot.tagId;
        this.appKey = slot.appKey;
        // aw and ah always carry the slot size, whichever of banner or native is chosen below.
        this.impression.adWidth = slot.width;
        this.impression.adHeight = slot.height;
        // TextUtils.isEmpty treats null and empty alike, so a missing or empty param keeps the
        // default token.
        String token = slot.getParam("token");
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
        }
        // adType 1 gets a banner spec sized to the whole screen in pixels, and any other value
        // gets a native spec. Because of this branch, banner and nativeSpec are never both set.
        if (bridgeSlot.adType == 1) {
            this.impression.banner = new Impression.BannerSpec();
        } else {
            this.impression.nativeSpec = new Impression.NativeSpec();
            // NativeSpec starts with one asset that already holds an ImageSpec, so the checks
            // below pass with these defaults. The image then gets the slot size; for example, a
            // 640x100 slot yields img w 640 and h 100.
            List<Impression.NativeSpec.NativeAsset> assets = this.impression.nativeSpec.assets;
            if (assets != null && assets.size() != 0) {
                Impression.NativeSpec.NativeAsset nativeAsset = assets.get(0);
                // Returning here only skips the image sizing, since nothing else follows in the
                // constructor.
                if (nativeAsset == null) return;
                Impression.NativeSpec.NativeAsset.ImageSpec image = nativeAsset.image;
                if (image == null) return;
                image.width = slot.width;
                image.height = slot.height;
            }
        }
    }

    @Override
    public String getRequestBody() {
        // Delegates to the inherited buildRequestBody.
        return buildRequestBody();
    }

    /**
     * Each App reads version, name and package from the application context when it is created.
     */
    public static class App {
        @SerializedName("version")
        public String appVersion = YYAppUtil.getAppVersionName(AdManager.getAppContext());
        @SerializedName("name")
        public String appName = YYAppUtil.getAppName(AdManager.getAppContext());
        @SerializedName("bundle")
        public String appBundle = YYAppUtil.getPackageName(AdManager.getAppContext());
    }

    public static class Impression {
        @SerializedName("aw")
        public int adWidth;
        @SerializedName("banner")
        public BannerSpec banner;
        @SerializedName("ah")
        public int adHeight;
        @SerializedName("video")
        public VideoSpec video;
        @SerializedName("native")
        public NativeSpec nativeSpec;

        public static class NativeSpec {
            /**
             * The double-brace initializer makes an anonymous ArrayList subclass that holds one
             * fresh NativeAsset per NativeSpec.
             */
            @SerializedName("assets")
            public List<NativeAsset> assets = new ArrayList<NativeAsset>() {
                {
                    add(new NativeAsset());
                }
            };

            public static class NativeAsset {
                @SerializedName("img")
                public NativeAsset.ImageSpec image = new NativeAsset.ImageSpec();

                public static class ImageSpec {
                    @SerializedName("w")
                    public int width;
                    @SerializedName("h")
                    public int height;
                }
            }
        }

        /**
         * Banner width and height are the screen size in pixels, measured when the spec is
         * created, not the slot size.
         */
        public static class BannerSpec {
            @SerializedName("w")
            public int width = YYUtils.getScreenWidthInPx(AdManager.getAppContext());
            @SerializedName("h")
            public int height = YYUtils.getScreenHeightInPx(AdManager.getAppContext());
        }

        public static class VideoSpec {
            @SerializedName("w")
            public int width;
            @SerializedName("min_duration")
            public int minDuration;
            @SerializedName("h")
            public int height;
        }
    }

    /**
     * Every Device field is computed by its initializer, so a Device reflects the device, screen
     * and network state at the moment the BidRequest is built.
     */
    public static class Device {
        /**
         * macmd5 is the MD5 of the same fixed string sent as mac below, so both keys carry the
         * same values on every device.
         */
        @SerializedName("macmd5")
        public String macMd5 = YYUtils.md5("02:00:00:00:00:00");
        @SerializedName("ua")
        public String userAgent = UserAgent.getUserAgent();
        @SerializedName("device_type")
        public int deviceType = 1;
        @SerializedName("mac")
        public String mac = "02:00:00:00:00:00";
        @SerializedName("geo")
        public Geo geo = new Geo();
        @SerializedName("os_version")
        public String osVersion = Build.VERSION.RELEASE;
        /**
         * sh and sw are screen sizes converted from pixels by px2sp, while h and w below keep the
         * raw pixels from the same ScreenUtils calls.
         */
        @SerializedName("sh")
        public int screenHeightSp = ScreenUtils.px2sp(AdManager.getAppContext(), ScreenUtils.getScreenHeight(AdManager.getAppContext()));
        @SerializedName("model")
        public String model = Build.MODEL;
        /**
         * dpi and ppi both take densityDpi, so the two keys always carry the same value.
         */
        @SerializedName("dpi")
        public int dpi = YYScreenUtil.getDisplayMetrics(AdManager.getAppContext()).densityDpi;
        @SerializedName("make")
        public String make = Build.BRAND;
        @SerializedName("oaid")
        public String oaid = AdManager.getAdChannelTag();
        /**
         * oaid_md5 hashes the same value that oaid sends.
         */
        @SerializedName("oaid_md5")
        public String oaidMd5 = YYUtils.md5(AdManager.getAdChannelTag());
        @SerializedName("orientation")
        public int orientation = 0;
        @SerializedName("os")
        public int os = 1; // 操作系统，1：安卓
        @SerializedName("sw")
        public int screenWidthSp = ScreenUtils.px2sp(AdManager.getAppContext(), ScreenUtils.getScreenWidth(AdManager.getAppContext()));
        @SerializedName("h")
        public int screenHeight = ScreenUtils.getScreenHeight(AdManager.getAppContext());
        @SerializedName("ppi")
        public int ppi = YYScreenUtil.getDisplayMetrics(AdManager.getAppContext()).densityDpi;
        @SerializedName("android_id")
        public String androidId = Util.Device.getAndroidID();
        /**
         * android_id_md5 hashes the result of a second getAndroidID call rather than reading the
         * androidId field.
         */
        @SerializedName("android_id_md5")
        public String androidIdMd5 = YYUtils.md5(Util.Device.getAndroidID());
        @SerializedName("w")
        public int screenWidth = ScreenUtils.getScreenWidth(AdManager.getAppContext());
        @SerializedName("imei")
        public String imei = DeviceCache.getIMEI(AdManager.getAppContext());
        @SerializedName("boot_mark")
        public String bootMark = Util.Device.getBootId();
        @SerializedName("upgrade_mark")
        public String upgradeMark = PhoneCrypto.getUpgradeMark(AdManager.getAppContext());
        /**
         * Each store or HMS version is filled only when the matching vendor check passes and stays
         * null otherwise. Both hw_app_store_version and hms_version depend on isHuaWei.
         */
        @SerializedName("oppo_app_store_version")
        public String oppoAppStoreVersion = DeviceCache.isOppo() ? DeviceCache.getOppoAgVersionCode(AdManager.getAppContext()) : null;
        @SerializedName("vivo_app_store_version")
        public String vivoAppStoreVersion = DeviceCache.isVivo() ? DeviceCache.getVivoAgVersionCode(AdManager.getAppContext()) : null;
        @SerializedName("hw_app_store_version")
        public String huaweiAppStoreVersion = DeviceCache.isHuaWei() ? DeviceCache.directGetAgVersionCode(AdManager.getAppContext()) : null;
        @SerializedName("hms_version")
        public String hmsVersion = DeviceCache.isHuaWei() ? DeviceCache.getHMSCore(AdManager.getAppContext()) : null;
        @SerializedName("network")
        public Network network = new Network();

        public static class Network {
            @SerializedName("ip")
            public String ip = YYNet.getIp();
            /**
             * Both network values come from the static helpers below, which run each time a
             * Network is constructed.
             */
            @SerializedName("connection_type")
            public int connectionType = getNetworkConnectionType();
            @SerializedName("isp_type")
            public String ispType = getOperatorCode();
        }

        public static class Geo {
            /**
             * Location is always sent as 0,0; only the timestamp varies.
             */
            @SerializedName("lon")
            public double lon = 0;
            @SerializedName("lat")
            public double lat = 0;
            @SerializedName("timestamp")
            public int timestamp = getTimestamp();
        }
    }

    /**
     * Maps Util.Network's type to the request's code. Any type not listed falls through the switch
     * and stays 0; for example, NETWORK_4G yields 6.
     */
    private static int getNetworkConnectionType() {
        //0-未知网络 2-WIFI 4-2G 5-3G 6-4G 7-5G
        int connectionType = 0;
        switch (Util.Network.getNetworkType()) {
            case NETWORK_WIFI:
                connectionType = 2;
                break;
            case NETWORK_2G:
                connectionType = 4;
                break;
            case NETWORK_3G:
                connectionType = 5;
                break;
            case NETWORK_4G:
                connectionType = 6;
                break;
            case NETWORK_5G:
                connectionType = 7;
                break;
        }
        return connectionType;
    }

    /**
     * Matches the operator name by substring in the order checked, so the first match decides. A
     * name that matches none returns an empty string rather than null.
     */
    private static String getOperatorCode() {
        String opt = DeviceCache.getNetworkOperatorName();
        if (opt.contains("移动")) {
            return "46000";
        }
        if (opt.contains("联通")) {
            return "46001";
        }
        if (opt.contains("电信")) {
            return "46003";
        }
        if (opt.contains("铁通")) {
            return "46020";
        }
        return "";
    }

    private static int getTimestamp() {
        try {
            // Converts seconds since the epoch to an int through a String. Once the seconds exceed
            // Integer.MAX_VALUE, parseInt throws, the stack trace is printed and 0 is returned.
            return Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
