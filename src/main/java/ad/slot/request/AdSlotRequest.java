package ad.slot.request;

import com.google.gson.annotations.SerializedName;

import adsdk.client.ads.core.base.AdSlotBase;
import adsdk.client.ads.core.bridge.BridgeSlot;
import adsdk.client.ads.core.slot.ApiSlot;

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
