/*
 * An ad controller to which a FullScreenListener is attached along with an Activity.
 */
package com.evveza.sea.ad.ed.eg.fullscreen;

import android.app.Activity;

import com.evveza.sea.ad.ed.callback.AdController;

public interface FullScreenAdHost extends AdController {

    void setFullScreenListener(Activity activity, FullScreenListener fullScreenListener);
}
