package com.evveza.sea.ad.core.error;

/**
 * Messages of the framework's own error codes.
 */
public final class AdErrorType {
    /** 20005: the pool has no ad for the caller. */
    public static final String NO_AD = "no ad";
    /** 20005: no cached ad fits the slot. */
    public static final String NO_AVAILABLE_AD = "no available ad";
    /** 20006: the load was asked without a context. */
    public static final String NULL_CONTEXT_MESSAGE = "context is null";
    /** 20007: the network does not serve this kind of ad. */
    public static final String UNSUPPORTED_MESSAGE = "ad type not supported";

    private AdErrorType() {
    }
}
