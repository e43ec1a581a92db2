package com.evveza.sea.ad.ed.callback.data;

import com.evveza.sea.ad.ed.callback.AdController;

/**
 * Callbacks for one ad's lifecycle, from ready and loaded through exposure, click, close and
 * destroy.
 */
public interface AdEventListener {
    void onAdReady(AdController data);

    void onAdLoaded(AdController data);

    void onError(int code, String message);

    void onAdExposed(AdController data);

    void onAdClicked(AdController data);

    void onStartDownload();

    void onAdClosed();

    void onAdDestroyed();
}
