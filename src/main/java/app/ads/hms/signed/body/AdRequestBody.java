/*
 * Request body that SignedAdRequest serializes to JSON: the material id, external info and product
 * URL, plus a Device block. Device reads IMEI, OAID and Android ID from DeviceIdUtil when it is
 * constructed and stores each raw value next to the MD5 of its uppercased form.
 */
package app.ads.hms.signed.body;

import com.google.gson.annotations.SerializedName;

import app.ad.sdk.core.util.ApiDimens;
import app.ad.sdk.core.util.DeviceIdUtil;

public class AdRequestBody {

    @SerializedName("material_id")
    public String materialId;

    @SerializedName("external_info")
    public String externalInfo;

    @SerializedName("product_url")
    public String productUrl;

    /**
     * A new Device is built with every body, so the device ids are read again each time.
     */
    @SerializedName("device")
    public Device device = new Device();

    public static class Device {
        /**
         * idfa, idfv and idfaMd5 are never assigned here and stay null.
         */
        @SerializedName("idfa")
        public String idfa;
        @SerializedName("idfv")
        public String idfv;
        @SerializedName("idfa_md5")
        public String idfaMd5;

        @SerializedName("os")
        public String os = "android";

        // 原始ID保存在明文字段，MD5取大写后的值
        @SerializedName("imei")
        public String imei;
        @SerializedName("imei_md5")
        public String imeiMd5 = ApiDimens.md5((imei = DeviceIdUtil.getImei()).toUpperCase());

        @SerializedName("oaid")
        public String oaid;

        /**
         * Same pattern as imeiMd5: oaid is filled as a side effect of computing its hash, and
         * androidId below works the same way.
         */
        @SerializedName("oaid_md5")
        public String oaidMd5 = ApiDimens.md5((oaid = DeviceIdUtil.getOaid()).toUpperCase());

        @SerializedName("android_id")
        public String androidId;

        @SerializedName("android_id_md5")
        public String androidIdMd5 = ApiDimens.md5((androidId = DeviceIdUtil.getAndroidId()).toUpperCase());

    }

}
