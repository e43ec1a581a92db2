package app.request.base;

import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses must call the two-argument constructor, because the no-argument one is private.
 * <p>
 * The request id is read under the names the loaders use (getRequestBody, getSlotId,
 * getRequestId, getId, getReqId, buildRequestBody); each request body overrides one of them and
 * each name falls back to the next, ending at an id generated for this request.
 */
public abstract class AdSlotBase {

    private transient String generatedId;

    private AdSlotBase() {
    }

    public AdSlotBase(@NotNull ApiSlot api, @NotNull BridgeSlot bridge) {

    }

    public String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    public String getRequestBody() {
        return getSlotId();
    }

    public String getSlotId() {
        return getRequestId();
    }

    public String getRequestId() {
        return getId();
    }

    public String getId() {
        return getReqId();
    }

    public String getReqId() {
        return buildRequestBody();
    }

    public String buildRequestBody() {
        if (generatedId == null) {
            generatedId = generateRequestId();
        }
        return generatedId;
    }
}
