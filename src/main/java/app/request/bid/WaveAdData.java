/*
 * Builds the JSON bid request body for one ad slot, which Gson turns into keys such as requestId,
 * app, imp and device through the annotated fields. The constructor copies the app id, unit id,
 * size and bidding terms from the ApiSlot into a single impression. The nested app and device
 * objects fill themselves from platform and utility calls when the request object is created, so
 * each new instance reads the current device state. getRequestId is overridden so that the base
 * class's id chain returns this object's own requestId.
 */
package app.request.bid;

import android.os.Build;

import androidx.annotation.NonNull;

import app.request.base.AdSlotBase;

import com.google.gson.annotations.SerializedName;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYAppUtil;
import com.evveza.sea.ad.AdManager;

import app.ad.sdk.core.AppConfig;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;
import app.ad.sdk.core.util.ApiDimens;
import app.ad.sdk.core.util.DeviceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WaveAdData extends AdSlotBase {

    /**
     * A fresh 32-character lowercase hex id per instance: a random UUID with its four hyphens
     * removed.
     */
    @SerializedName("requestId")
    public String requestId = UUID.randomUUID().toString().replace("-",
            "").toLowerCase();

    @SerializedName("apiVersion")
    public String apiVersion = "1.0.0";

    @SerializedName("app")
    public AppInfo app = new AppInfo();

    @SerializedName("imp")
    public List<ImpInfo> imp = new ArrayList<>();

    @SerializedName("device")
    public DeviceInfo device = new DeviceInfo();

    @SerializedName("timeout")
    public int timeout = 500;

    public WaveAdData(@NonNull ApiSlot api, @NonNull BridgeSlot bridge) {
        super(api, bridge);
        app.appId = api.appId;
        // This local imp shadows the list field, which is why the list is reached as this.imp
        // below.
        ImpInfo imp = new ImpInfo();
        imp.adUnitId = api.adUnitId;
        imp.adWidth = api.adWidth;
        imp.adHeight = api.adHeight;
        // Bidding slots send bidType 1 with the slot's floor; otherwise bidType is 0 and bidFloor
        // keeps its default 0, so a floor is sent only for bidding.
        if (api.bidding) {
            imp.bidType = 1;
            imp.bidFloor = api.bidFloor;
        } else {
            imp.bidType = 0;
        }
        // After construction the list holds exactly one impression.
        this.imp.add(imp);
    }

    /**
     * appId starts null and is set by the outer constructor; the other three fields are read from
     * AppConfig's context when the object is created.
     */
    static class AppInfo {
        @SerializedName("appID")
        public String appId;

        @SerializedName("appName")
        public String appName = YYAppUtil.getAppName(AppConfig.getContext());

        @SerializedName("packageName")
        public String packageName = YYAppUtil.getPackageName(AppConfig.getContext());

        @SerializedName("appVersion")
        public String appVersion = YYAppUtil.getAppVersionName(AppConfig.getContext());
    }

    /**
     * adCount is fixed at 1, and adw and adh carry the slot's size unchanged.
     */
    static class ImpInfo {
        @SerializedName("adunitId")
        public String adUnitId;

        @SerializedName("bidType")
        public int bidType;

        @SerializedName("bidFloor")
        public int bidFloor;

        @SerializedName("adw")
        public int adWidth;

        @SerializedName("adh")
        public int adHeight;

        @SerializedName("adCount")
        public int adCount = 1;
    }

    /**
     * Each field initializer calls its helper when a request is built, and nothing in this class
     * caches the results. The md5 fields call DeviceIdUtil again rather than reusing the raw value
     * above them.
     */
    static class DeviceInfo {
        @SerializedName("deviceType")
        public int deviceType = 0;

        @SerializedName("os")
        public int os = 2;

        @SerializedName("osv")
        public String osVersion = Build.VERSION.RELEASE;

        @SerializedName("adid")
        public String adid = DeviceIdUtil.getAdid();

        @SerializedName("adidMd5")
        public String adidMd5 = ApiDimens.md5(DeviceIdUtil.getAdid());

        @SerializedName("imei")
        public String imei = DeviceIdUtil.getImei();

        @SerializedName("imeiMd5")
        public String imeiMd5 = ApiDimens.md5(DeviceIdUtil.getImei());

        @SerializedName("oaid")
        public String oaid = DeviceIdUtil.getOaid();

        @SerializedName("oaidMd5")
        public String oaidMd5 = ApiDimens.md5(DeviceIdUtil.getOaid());

        /**
         * idfa is always sent as an empty string.
         */
        @SerializedName("idfa")
        public String idfa = "";

        @SerializedName("mac")
        public String mac = DeviceIdUtil.getMac();

        @SerializedName("density")
        public float density = Util.Size.getDensity();

        @SerializedName("ppi")
        public int ppi = Util.Size.getDPI();

        @SerializedName("dvw")
        public int screenWidth = ScreenUtils.getScreenWidth(AppConfig.getContext());

        @SerializedName("dvh")
        public int screenHeight = ScreenUtils.getScreenHeight(AppConfig.getContext());

        @SerializedName("carrier")
        public int carrier = getCarrierType();

        @SerializedName("networkType")
        public int networkType = getNetworkType();

        @SerializedName("ip")
        public String ip = DeviceIdUtil.getIp();

        @SerializedName("ua")
        public String ua = DeviceIdUtil.getUserAgent();

        @SerializedName("make")
        public String make = Build.MANUFACTURER;

        @SerializedName("model")
        public String model = Build.MODEL;

        @SerializedName("brand")
        public String brand = Build.BRAND;

        @SerializedName("bootMark")
        public String bootMark = DeviceIdUtil.getBootMark();

        @SerializedName("updateMark")
        public String updateMark = DeviceIdUtil.getUpdateMark();

        /**
         * Serialized under the key caid; every SystemInfo field starts as an empty string.
         */
        @SerializedName("caid")
        public SystemInfo systemInfo = new SystemInfo();

        @SerializedName("verCodeOfCore")
        public String verCodeOfCore;
        @SerializedName("verCodeOfChannel")
        public String verCodeOfChannel;

        /**
         * Field initializers have already run by the time this body executes. The two version
         * codes are set only when DeviceCache.isHuaWei() is true and otherwise stay null.
         */
        DeviceInfo() {
            boolean isHw = DeviceCache.isHuaWei();
            if (isHw){
                verCodeOfCore = DeviceCache.getHMSCore(AdManager.getAppContext());
                verCodeOfChannel = DeviceCache.directGetAgVersionCode(AdManager.getAppContext());
            }
        }
    }

    static class SystemInfo {
        @SerializedName("bootTimeInSec")
        public String bootTime = "";

        @SerializedName("countryCode")
        public String countryCode = "";

        @SerializedName("language")
        public String language = "";

        @SerializedName("deviceName")
        public String deviceName = "";

        @SerializedName("model")
        public String model = "";

        @SerializedName("systemVersion")
        public String systemVersion = "";

        @SerializedName("machine")
        public String machine = "";

        @SerializedName("carrierInfo")
        public String carrierInfo = "";

        @SerializedName("memory")
        public String memory = "";

        @SerializedName("disk")
        public String disk = "";

        @SerializedName("sysFileTime")
        public String sysFileTime = "";

        @SerializedName("timeZone")
        public String timeZone = "";

        @SerializedName("initTime")
        public String initTime = "";
    }

    /**
     * Maps the utility's network enum to request codes: ethernet 1, 2G through 5G as 2 through 5,
     * and Wi-Fi 6. For example NETWORK_WIFI yields 6, and any unlisted value yields 0.
     */
    private static int getNetworkType() {
        switch (Util.Network.getNetworkType()) {
            case NETWORK_ETHERNET:
                return 1;
            case NETWORK_WIFI:
                return 6;
            case NETWORK_5G:
                return 5;
            case NETWORK_4G:
                return 4;
            case NETWORK_3G:
                return 3;
            case NETWORK_2G:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Checks the operator name from DeviceCache for three substrings in order and returns 1, 2 or
     * 3 for the first one found. It returns 0 when none matches, including for an empty name.
     */
    private static int getCarrierType() {
        int carrier = 0;
        String sp = DeviceCache.getNetworkOperatorName();
        if (sp.contains("移动")) {
            carrier = 1;
        } else if (sp.contains("联通")) {
            carrier = 2;
        } else if (sp.contains("电信")) {
            carrier = 3;
        }
        return carrier;
    }

    /**
     * getRequestBody and getSlotId fall through to this method, so they return the requestId field
     * rather than the base class's generated id.
     */
    @Override
    public String getRequestId() {
        return requestId;
    }
}
