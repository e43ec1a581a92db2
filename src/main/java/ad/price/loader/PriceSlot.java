package ad.price.loader;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.evveza.common.util.YYAppUtil;

import app.ad.sdk.core.AppConfig;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.DeviceIdUtil;
import app.request.base.AdSlotBase;
import app.response.BridgeSlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Request body of the own DSP (PriceAdLoader): the request id, the placement (slot and tag ids,
 * app id and key, kind, floor, size, bidding), the app and the device.
 */
public class PriceSlot extends AdSlotBase {

    @SerializedName("id")
    public String id = UUID.randomUUID().toString().replace("-", "").toLowerCase();

    @SerializedName("slotId")
    public String slotId;

    @SerializedName("tagId")
    public String tagId;

    @SerializedName("appId")
    public String appId;

    @SerializedName("appKey")
    public String appKey;

    /**
     * The kind of load: 1 standard, 2 bidding.
     */
    @SerializedName("adType")
    public int adType;

    @SerializedName("bidFloor")
    public int bidFloor;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("bidding")
    public boolean bidding;

    @SerializedName("app")
    public App app = new App();

    @SerializedName("device")
    public Device device = new Device();

    public PriceSlot(@NotNull ApiSlot slot, @NotNull BridgeSlot bridge) {
        super(slot, bridge);
        slotId = slot.slotId;
        tagId = slot.tagId;
        appId = slot.appId;
        appKey = slot.appKey;
        adType = bridge.type;
        bidFloor = slot.bidFloor;
        width = slot.width;
        height = slot.height;
        bidding = slot.bidding || bridge.type == 2;
    }

    @Override
    public String getId() {
        return id;
    }

    public static class App {
        @SerializedName("name")
        public String name = YYAppUtil.getAppName(AppConfig.getContext());

        @SerializedName("bundle")
        public String bundle = YYAppUtil.getPackageName(AppConfig.getContext());

        @SerializedName("version")
        public String version = YYAppUtil.getAppVersionName(AppConfig.getContext());
    }

    public static class Device {
        @SerializedName("os")
        public String os = "android";

        @SerializedName("osv")
        public String osVersion = Build.VERSION.RELEASE;

        @SerializedName("make")
        public String make = Build.BRAND;

        @SerializedName("model")
        public String model = Build.MODEL;

        @SerializedName("androidId")
        public String androidId = DeviceIdUtil.getAndroidId();

        @SerializedName("oaid")
        public String oaid = DeviceIdUtil.getOaid();

        @SerializedName("ua")
        public String userAgent = DeviceIdUtil.getUserAgent();

        @SerializedName("ip")
        public String ip = DeviceIdUtil.getIp();

        @SerializedName("language")
        public String language = DeviceIdUtil.getLanguage();
    }
}
