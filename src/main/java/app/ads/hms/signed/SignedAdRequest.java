/*
 * Builds a signed ad request: the constructor puts the slot id into an AdRequestBody, stores its
 * JSON as data, and signs app id, data, req id and timestamp with an MD5 digest. Field
 * initializers run after the super call and before the rest of the constructor body, so timestamp,
 * reqId and the constants are already set when computeSign reads them.
 */
package app.ads.hms.signed;

import com.google.gson.annotations.SerializedName;
import com.evveza.common.YYUtils;

import app.response.BridgeSlot;
import app.ads.hms.signed.body.AdRequestBody;
import app.request.base.AdSlotBase;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.AdSerializer;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class SignedAdRequest extends AdSlotBase {

    public SignedAdRequest(@NotNull ApiSlot slot, @NotNull BridgeSlot bridgeSlot) {
        super(slot, bridgeSlot);
        AdRequestBody body = new AdRequestBody();
        body.materialId = slot.slotId;
        appId = slot.appId;
        data = AdSerializer.toJson(body);
        sign = computeSign();
    }
    
    /**
     * Seconds since the epoch, unlike the millisecond value in HmsAdsFetcher's digest header.
     */
    @SerializedName("timestamp")
    public long timestamp = System.currentTimeMillis()/1000;

    @SerializedName("version")
    public String version = "1";

    @SerializedName("sign_type")
    public String signType = "MD5";

    /**
     * Lowercased random UUID, also returned by getReqId.
     */
    @SerializedName("req_id")
    public String reqId = java.util.UUID.randomUUID().toString().toLowerCase();

    @SerializedName("app_id")
    public String appId;

    @SerializedName("data")
    public String data;

    @Override
    public String getReqId() {
        return reqId;
    }

    /**
     * Set only in the constructor; changing appId, data, reqId or timestamp afterwards leaves it
     * stale.
     */
    @SerializedName("sign")
    public String sign;

    public String computeSign() {
        String privateKey = "YOUR_SIGN_KEY";
        StringBuilder source = new StringBuilder();

        // Keys are joined in alphabetical order as key=value with &, and the key is appended
        // straight after the timestamp with no separator, giving
        // app_id=A&data=D&req_id=R&timestamp=S followed by the key.
        source.append("app_id=").append(appId).append("&");
        source.append("data=").append(data).append("&");
        source.append("req_id=").append(reqId).append("&");
        source.append("timestamp=").append(timestamp);
        String value = source.append(privateKey).toString();
        return YYUtils.md5(value);
    }
}
