/*
 * Extends AdSlotBase with a lowercase random UUID that is serialized as "id" and returned by
 * getId.
 */
package ad.slot.request;

import com.google.gson.annotations.SerializedName;

import app.request.base.AdSlotBase;
import app.response.BridgeSlot;
import app.ad.sdk.core.slot.ApiSlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class AdSlotRequest extends AdSlotBase {

    @SerializedName("id")
    public String id;

    public AdSlotRequest(@NotNull ApiSlot slot, @NotNull BridgeSlot bridge) {
        super(slot, bridge);

        // 随机ID
        this.id = UUID.randomUUID().toString().toLowerCase();

    }

    @Override
    public String getId() {
        return this.id;
    }

}
