/*
 * An ad controller to which an InsertAdListener is attached along with an Activity.
 */
package com.evveza.sea.ad.ed.eg.insert;

import android.app.Activity;

import com.evveza.sea.ad.ed.callback.AdController;

public interface InsertAdHost extends AdController {

    void setInsertListener(Activity activity, InsertAdListener insertListener);
}
