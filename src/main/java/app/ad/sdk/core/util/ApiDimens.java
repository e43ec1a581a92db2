package app.ad.sdk.core.util;

import android.content.res.Resources;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers of the API-ad clients: digests (md5, hmac as lower-case hex), URL encoding, dp to
 * px, and the description of an Android permission for the download dialog.
 */
public final class ApiDimens {

    private static final Map<String, String> PERMISSION_GROUPS = new HashMap<>();

    static {
        PERMISSION_GROUPS.put("CAMERA", "拍摄照片和录制视频");
        PERMISSION_GROUPS.put("RECORD_AUDIO", "录制音频");
        PERMISSION_GROUPS.put("READ_CONTACTS", "读取通讯录");
        PERMISSION_GROUPS.put("WRITE_CONTACTS", "修改通讯录");
        PERMISSION_GROUPS.put("ACCESS_FINE_LOCATION", "获取精确位置");
        PERMISSION_GROUPS.put("ACCESS_COARSE_LOCATION", "获取大致位置");
        PERMISSION_GROUPS.put("READ_PHONE_STATE", "读取手机状态和身份");
        PERMISSION_GROUPS.put("CALL_PHONE", "拨打电话");
        PERMISSION_GROUPS.put("READ_SMS", "读取短信");
        PERMISSION_GROUPS.put("SEND_SMS", "发送短信");
        PERMISSION_GROUPS.put("READ_CALENDAR", "读取日历");
        PERMISSION_GROUPS.put("WRITE_CALENDAR", "修改日历");
        PERMISSION_GROUPS.put("READ_EXTERNAL_STORAGE", "读取存储空间");
        PERMISSION_GROUPS.put("WRITE_EXTERNAL_STORAGE", "修改或删除存储空间的内容");
        PERMISSION_GROUPS.put("INTERNET", "访问网络");
        PERMISSION_GROUPS.put("ACCESS_NETWORK_STATE", "查看网络连接");
        PERMISSION_GROUPS.put("ACCESS_WIFI_STATE", "查看WLAN连接");
        PERMISSION_GROUPS.put("BODY_SENSORS", "访问身体传感器");
        PERMISSION_GROUPS.put("REQUEST_INSTALL_PACKAGES", "请求安装应用");
        PERMISSION_GROUPS.put("VIBRATE", "控制振动");
    }

    private ApiDimens() {
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return HexUtil.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String hmac(String text, byte[] key, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return HexUtil.encode(mac.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The description of a permission given by name (android.permission.CAMERA or CAMERA); "" for
     * one not listed.
     */
    public static String getPermissionGroup(String permission) {
        if (permission == null) {
            return "";
        }
        String name = permission.trim();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        String desc = PERMISSION_GROUPS.get(name.toUpperCase(Locale.ROOT));
        return desc == null ? "" : desc;
    }
}
