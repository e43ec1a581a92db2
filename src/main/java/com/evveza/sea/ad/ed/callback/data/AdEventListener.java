package com.evveza.sea.ad.ed.callback.data;

import com.evveza.sea.ad.ed.callback.AdController;

/**
 * Callbacks for one ad's lifecycle, from ready and loaded through exposure, click, close and
 * destroy.
 */
public interface AdEventListener {
    default void onAdReady(AdController data) {
    }

    void onAdLoaded(AdController data);

    void onError(int code, String message);

    void onAdExposed(AdController data);

    void onAdClicked(AdController data);

    void onStartDownload();

    default void onAdClosed() {
        onAdDismissed();
    }

    void onAdDestroyed();

    /**
     * The ad went away; the test harness listens under this name.
     */
    default void onAdDismissed() {
    }

    default void onAdClosed(AdController data) {
    }

    /**
     * The ad asks to be loaded again.
     */
    default void onAdReload(AdController data) {
    }
}
