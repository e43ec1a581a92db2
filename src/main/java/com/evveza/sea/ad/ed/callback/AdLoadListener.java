package com.evveza.sea.ad.ed.callback;

import com.evveza.sea.ad.ed.request.AdRequest2;

/**
 * Load outcome callbacks; DelegatingAdLoader may fire both onAdNoFill and onAdFailed for one
 * request.
 * <p>
 * The network loaders report under their own names too (onLoaded, onLoadError, onLoadFailed,
 * reportLoadSuccess, onLoadSuccess, reportLoadFail, onLoadFail, onAdError, onAdLoadFailed,
 * onAdReady); those go to the three outcomes below. A listener that only wants the results
 * overrides onResult and onFailure, which the outcomes end in.
 */
public interface AdLoadListener {

    default void onAdLoaded(AdController data) {
        onResult(data);
    }

    /**
     * 广告加载失败
     */
    default void onAdFailed(int errorCode, String msg, AdRequest2 slot) {
        onFailure(errorCode, msg, slot);
    }

    /**
     * 广告无填充
     */
    default void onAdNoFill(int errorCode, String msg, AdRequest2 slot) {
    }

    // region results

    default void onResult(AdController data) {
    }

    default void onFailure(int errorCode, String msg, AdRequest2 slot) {
    }

    // endregion

    // region the network loaders' names

    /**
     * The loaded ad can be shown now (sent after onAdLoaded).
     */
    default void onAdReady(AdController data) {
    }

    default void onLoaded(AdController data) {
        onAdLoaded(data);
    }

    default void onLoadError(int errorCode, String msg, AdRequest2 slot) {
        onAdNoFill(errorCode, msg, slot);
    }

    default void onLoadFailed(int errorCode, String msg, AdRequest2 slot) {
        onAdFailed(errorCode, msg, slot);
    }

    default void reportLoadSuccess(AdController data) {
        onAdLoaded(data);
    }

    default void onLoadSuccess(AdController data) {
        onAdReady(data);
    }

    default void reportLoadFail(int errorCode, String msg, AdRequest2 slot) {
        onAdNoFill(errorCode, msg, slot);
    }

    default void onLoadFail(int errorCode, String msg, AdRequest2 slot) {
        onAdFailed(errorCode, msg, slot);
    }

    default void onAdError(int errorCode, String msg, AdRequest2 slot) {
        onAdNoFill(errorCode, msg, slot);
    }

    default void onAdLoadFailed(int errorCode, String msg, AdRequest2 slot) {
        onAdFailed(errorCode, msg, slot);
    }

    // endregion

}
