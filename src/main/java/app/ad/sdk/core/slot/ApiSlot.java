package app.ad.sdk.core.slot;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad placement as the API-ad loaders send it: the ids the ad server knows (slot, tag, ad
 * unit, app), the size, the floor and price settings, and the platform's own parameters (e.g.
 * token, secret_key, hwKey, hwId). The loaders write impressionId back when they build a bid
 * request.
 */
public class ApiSlot {

    /**
     * The platform key the slot belongs to (e.g. "yydsp", "zyghapi").
     */
    public String cp;
    public String slotId;
    public String tagId;
    public String adUnitId;
    public String appId;
    public String appKey;
    public String impressionId;
    public String bidId;

    public int slotType;
    public int width;
    public int height;
    public int adWidth;
    public int adHeight;
    public int bidFloor;

    /**
     * The weight of the slot in tenths (15 is 1.5).
     */
    public int ratioTenths;
    /**
     * Whether the win notice carries the settled price (true) or fixedPrice (false).
     */
    public boolean dynamicPrice;
    public int fixedPrice;
    public boolean bidding;

    public final Map<String, String> params = new HashMap<>();

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * Same as getParam.
     */
    public String getExtra(String key) {
        return getParam(key);
    }

    public ApiSlot putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Adds the members of a flat JSON object (the placement's extras as the ad config carries
     * them). Text that is not a JSON object adds nothing.
     */
    public ApiSlot putParams(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return this;
            }
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return this;
    }
}
