package app.request.base;

import app.ads.api.dsp.slot.ApiSlot;
import app.response.BridgeSlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses must call the two-argument constructor, because the no-argument one is private.
 */
public abstract class AdSlotBase {

    private AdSlotBase() {
    }

    public AdSlotBase(@NotNull ApiSlot api, @NotNull BridgeSlot bridge) {

    }

    public String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    public abstract String getRequestId();
}
