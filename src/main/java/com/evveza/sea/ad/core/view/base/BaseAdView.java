package com.evveza.sea.ad.core.view.base;

/**
 * Root of the listeners told when an ad view has been built.
 */
public interface BaseAdView {

    /**
     * The view could not be built.
     */
    default void onViewError(int code, String msg) {
    }
}
