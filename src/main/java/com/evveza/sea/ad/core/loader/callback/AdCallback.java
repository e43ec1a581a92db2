package com.evveza.sea.ad.core.loader.callback;

import android.content.Context;

import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.request.AdRequest2;

/**
 * What a full-screen ad request (reward video, reward interstitial) tells its caller: the
 * ad loaded, showed, rewarded, closed or failed. Every callback has an empty default, so a
 * caller overrides only what it needs; several are the same event under another name.
 */
public interface AdCallback {

    /**
     * The request failed; 30000 means no network.
     */
    default void onError(int code, String msg) {
    }

    /**
     * The ad closed. rewarded: the reward was granted; isInsert: it was an interstitial.
     */
    default void onAdClose(boolean rewarded, boolean isInsert) {
    }

    /**
     * The reward was granted; slot.viewId is the reward position.
     */
    default void onReward(Context context, AdRequest2 slot) {
    }

    // region loading

    /**
     * The request started.
     */
    default void onAdStart() {
        onAdStarted();
    }

    default void onAdStarted() {
    }

    /**
     * An ad arrived for the request.
     */
    default void onAdLoaded(AdController controller) {
        onAdLoaded();
        onAdReady(controller);
    }

    default void onAdLoaded() {
    }

    default void onAdReady(AdController controller) {
        onAdRequest(controller);
    }

    default void onAdRequest(AdController controller) {
    }

    // endregion

    // region showing

    /**
     * The ad is on screen.
     */
    default void onShow() {
        onAdShow();
    }

    default void onAdShow() {
        onAdShown();
    }

    default void onAdShown() {
    }

    default void onAdExposed(AdController controller) {
        onAdClick();
    }

    default void onAdClick() {
    }

    // endregion
}
