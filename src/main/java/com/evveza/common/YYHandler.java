package com.evveza.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide handler on the main looper. {@link #runOnUi} runs at once when already on the
 * main thread and posts otherwise.
 */
public class YYHandler {
    private static volatile YYHandler instance;

    public Handler weakHandler;

    private YYHandler() {
        weakHandler = new Handler(Looper.getMainLooper());
    }

    public static YYHandler getInstance() {
        if (instance == null) {
            synchronized (YYHandler.class) {
                if (instance == null) {
                    instance = new YYHandler();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (weakHandler == null) {
            weakHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void runOnUi(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            weakHandler.post(runnable);
        }
    }

    public void runOnUiDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        weakHandler.postDelayed(runnable, delayMillis);
    }
}
