package com.evveza.adreader.startup;

import android.app.Application;

import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;

/**
 * The first step of the application's start, before anything reads app state: notes when the app
 * started and in which process, measures the screen and loads the stored remote config.
 */
public final class StartupInitializer {
    private static volatile boolean done;

    private StartupInitializer() {
    }

    public static void init(Application application) {
        if (done || application == null) {
            return;
        }
        done = true;
        if (AppGlobals.appStartTime == 0L) {
            AppGlobals.appStartTime = System.currentTimeMillis();
        }
        AppGlobals.currentProcess = DensityUtil2.getCurrentProcess();
        AppInfoHolder.getInstance().updateDisplayMetrics(application.getResources().getDisplayMetrics());
        AppConfigManager.getInstance().init();
    }
}
