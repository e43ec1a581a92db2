package com.evveza.sea.ad.popup.appenter;

import android.app.Activity;

import com.evveza.sea.ad.AdManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Reports the reader being closed and the page the user comes back to; set up with
 * {@link #getInstance()}, the lifecycle tracker reaches it through {@link #instance}.
 */
public class AdEventReporter {
    public static AdEventReporter instance;
    private WeakReference<Activity> lastResumed;

    public static synchronized AdEventReporter getInstance() {
        if (instance == null) {
            instance = new AdEventReporter();
        }
        return instance;
    }

    /**
     * The last reader page closed; previous is the oldest page left, or null.
     */
    public void onReaderClosed(Activity previous) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", previous == null ? "" : previous.getClass().getSimpleName());
        AdManager.reportStatEvent("66-2-1", "reader_close", params);
    }

    public void onResume(Activity activity) {
        lastResumed = new WeakReference<>(activity);
    }

    public Activity getLastResumed() {
        return lastResumed == null ? null : lastResumed.get();
    }
}
