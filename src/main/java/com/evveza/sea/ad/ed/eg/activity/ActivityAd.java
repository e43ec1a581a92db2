/*
 * Contract for an ad that listens for load events and can have an ActivityCallback bound to it.
 */
package com.evveza.sea.ad.ed.eg.activity;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface ActivityAd extends AdLoadListener {

    /**
     * 回调绑定
     */
    void bindActivityCallback(ActivityCallback callback);

}
