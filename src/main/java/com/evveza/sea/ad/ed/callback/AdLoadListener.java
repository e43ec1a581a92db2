package com.evveza.sea.ad.ed.callback;

import com.evveza.sea.ad.ed.request.AdRequest2;

/**
 * Load outcome callbacks; DelegatingAdLoader may fire both onAdNoFill and onAdFailed for one
 * request.
 */
public interface AdLoadListener {

    void onAdLoaded(AdController data);

    /**
     * 广告加载失败
     */
    void onAdFailed(int errorCode, String msg, AdRequest2 slot);

    /**
     * 广告无填充
     */
    void onAdNoFill(int errorCode, String msg, AdRequest2 slot);

}
