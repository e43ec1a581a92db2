package com.evveza.adreader.startup;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.evveza.adreader.AppGlobals;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.common.http.HttpEngine;

import java.io.InputStream;

/**
 * The first step of the application's start, before anything reads app state: notes when the app
 * started and in which process, measures the screen, loads the stored remote config and has images
 * fetched through the app's HTTP client (so they follow its {@code evveza.api.base} setting).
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
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpEngine.getInstance().getClient()));
    }
}
