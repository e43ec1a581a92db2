package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.fullscreen.CpcManager;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;

import java.lang.ref.WeakReference;

/**
 * Ties the reader's ads to the reading page's lifecycle: the pools' fills pause with the page,
 * the reader's refreshes stop when it closes, and the full-screen rules are prepared when it
 * opens.
 */
public class AdLifecycleHelper {
    private WeakReference<Activity> activityRef;

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        AdManager.setAppContext(activity);
        FullScreenChecker2.getInstance().initClickInfo();
        CpcManager.getInstance().tryLoadCpcConfig();
    }

    public void pause() {
        AdManager.pauseAds();
    }

    public void resume() {
        AdManager.initAds();
    }

    public void release() {
        AdManager.getInstance().cancelPreloads();
        activityRef = null;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
