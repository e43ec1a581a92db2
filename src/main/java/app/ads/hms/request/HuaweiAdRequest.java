package app.ads.hms.request;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.YYAppUtil;

import app.ad.sdk.core.AppConfig;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.DeviceIdUtil;
import app.request.base.AdSlotBase;
import app.response.BridgeSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Request body of the Huawei ad server (HmsAdsFetcher): version, one slot (its id, the kind of
 * load and the size), the app and the device.
 */
public class HuaweiAdRequest extends AdSlotBase {

    @SerializedName("version")
    public String version = "3.4";

    @SerializedName("reqid")
    public String reqId = UUID.randomUUID().toString().replace("-", "").toLowerCase();

    @SerializedName("multislot")
    public List<Slot> multiSlot = new ArrayList<>();

    @SerializedName("app")
    public App app = new App();

    @SerializedName("device")
    public Device device = new Device();

    public HuaweiAdRequest(@NotNull ApiSlot slot, @NotNull BridgeSlot bridge) {
        super(slot, bridge);
        Slot item = new Slot();
        item.slotId = slot.slotId;
        item.adType = bridge.type == 2 ? 60 : 3;
        item.width = slot.width;
        item.height = slot.height;
        multiSlot.add(item);
        app.appId = slot.appId;
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    public static class Slot {
        @SerializedName("slotid")
        public String slotId;

        /**
         * 3 native, 60 video (the bidding kind).
         */
        @SerializedName("adtype")
        public int adType;

        @SerializedName("w")
        public int width;

        @SerializedName("h")
        public int height;
    }

    public static class App {
        @SerializedName("appid")
        public String appId;

        @SerializedName("pkgname")
        public String packageName = YYAppUtil.getPackageName(AppConfig.getContext());

        @SerializedName("name")
        public String name = YYAppUtil.getAppName(AppConfig.getContext());

        @SerializedName("version")
        public String version = YYAppUtil.getAppVersionName(AppConfig.getContext());
    }

    public static class Device {
        @SerializedName("type")
        public int type = 4;

        @SerializedName("os")
        public String os = "android";

        @SerializedName("version")
        public String osVersion = Build.VERSION.RELEASE;

        @SerializedName("maker")
        public String maker = Build.MANUFACTURER;

        @SerializedName("model")
        public String model = Build.MODEL;

        @SerializedName("width")
        public int width = ScreenUtils.getScreenWidth(AppConfig.getContext());

        @SerializedName("height")
        public int height = ScreenUtils.getScreenHeight(AppConfig.getContext());

        @SerializedName("language")
        public String language = DeviceIdUtil.getLanguage();

        @SerializedName("oaid")
        public String oaid = DeviceIdUtil.getOaid();

        @SerializedName("androidid")
        public String androidId = DeviceIdUtil.getAndroidId();

        @SerializedName("useragent")
        public String userAgent = DeviceIdUtil.getUserAgent();

        @SerializedName("ip")
        public String ip = DeviceIdUtil.getIp();
    }
}
