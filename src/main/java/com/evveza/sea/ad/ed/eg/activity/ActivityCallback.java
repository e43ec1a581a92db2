/*
 * A native ad controller that is also told which Activity it has been attached to.
 */
package com.evveza.sea.ad.ed.eg.activity;

import android.app.Activity;

import com.evveza.sea.ad.core.callback.nativead.NativeAdController;

public interface ActivityCallback extends NativeAdController {

    void onActivityAttached(Activity activity);

}
