package app.ad.sdk.core.util;

import com.evveza.adreader.util.PhoneCrypto;
import com.evveza.common.cache.DeviceCache;
import com.evveza.common.net.YYNet;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.util.UserAgentUtil;

import java.util.Locale;

import app.ad.sdk.core.AppConfig;

/**
 * Device identifiers the ad requests and tracking macros carry, read from the app's device
 * helpers. Never null: an identifier the device does not give is "".
 */
public final class DeviceIdUtil {

    /**
     * The MAC address Android has reported to apps since 6.0.
     */
    private static final String MAC = "02:00:00:00:00:00";

    private DeviceIdUtil() {
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    public static String getImei() {
        return nz(DeviceCache.getIMEI(AppConfig.getContext()));
    }

    /**
     * The OAID as the ad framework holds it.
     */
    public static String getOaid() {
        return nz(AdManager.getAdChannelTag());
    }

    public static String getAndroidId() {
        return nz(Util.Device.getAndroidID());
    }

    /**
     * The ad id the DSPs ask for ("adid"): the Android id.
     */
    public static String getAdid() {
        return getAndroidId();
    }

    /**
     * The boot id, the id the requests send as boot mark.
     */
    public static String getDeviceId() {
        return getBootMark();
    }

    public static String getBootMark() {
        return nz(Util.Device.getBootId());
    }

    public static String getUpdateMark() {
        return nz(PhoneCrypto.getUpdateMark(AppConfig.getContext()));
    }

    public static String getMac() {
        return MAC;
    }

    public static String getMacAddress() {
        return getMac();
    }

    public static String getIp() {
        return nz(YYNet.getIp());
    }

    public static String getIpAddress() {
        return getIp();
    }

    public static String getUserAgent() {
        return nz(UserAgentUtil.getUserAgent());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * No anonymous device id (VAID/AAID) is read on this device: "".
     */
    public static String getAnonymousId() {
        return "";
    }
}
