/*
 * Base for native ads that act as their own ActivityCallback. The constructor passes the ad object
 * and the request straight to BaseNativeAd.
 */
package com.evveza.sea.ad.ed.eg.activity;

import android.app.Activity;
import android.view.View;

import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.ed.request.AdRequest2;

/**
 * 可绑定Activity转变的Ad
 *
 */
public abstract class BaseActivityAd<T, V extends View> extends BaseNativeAd<T, V> implements ActivityCallback {


    public BaseActivityAd(T nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    /**
     * Does nothing by default; subclasses override it when they need the Activity.
     */
    @Override
    public void onActivityAttached(Activity activity) {

    }
}
